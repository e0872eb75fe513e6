/*
 * Calls methods and reads or writes fields of an object by name through Java reflection, without
 * checked exceptions reaching the caller. Each failure is printed and returned as a
 * ReflectReturner holding null and a false success flag, which callers read through its typed
 * getters with defaults. The static helpers take the lookup parameter types from the arguments'
 * runtime classes. An Ext instance instead carries explicit parameter types set at construction,
 * for methods declared with primitive or supertype parameters and for public static methods found
 * by class name.
 */
package com.meltara.cmbsteward.wangpos;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 *	反射工具类,方法参数类型取自实参的类型
 */
public class Reflect {

	/* 以下是已经处理异常，若出现异常，则返回操作结果，和默认值 */

	/* 以下是相对全方法的反射（全属性请參看下） */

	/**
	 * 【调用方法】
	 * 
	 * @param isPublic
	 *            是否为公共方法
	 */
	private static ReflectReturner invoke(Object object, boolean isPublic,
			String methodName, Object... arg) {
		if (object != null) {

			try {
				Class<? extends Object> ownerClass = object.getClass();
				Class<?> parameterClasses[] = null;
				// Types come from the runtime classes, with null taken as Object.class, so
				// foo(int) is not found when called with an Integer, and a null argument only
				// matches a parameter declared as Object. With no arguments the array stays null,
				// which the lookup treats as an empty parameter list.
				if (arg != null && arg.length > 0) {
					parameterClasses = new Class<?>[arg.length];
					for (int i = 0; i < arg.length; i++) {
						parameterClasses[i] = arg[i] != null ? arg[i]
								.getClass() : Object.class;
					}
				}
				Method method;
				// getMethod also finds inherited public methods; getDeclaredMethod finds methods
				// of any access, but only those declared by the runtime class itself, not by its
				// superclasses.
				if (isPublic) {
					method = ownerClass.getMethod(methodName,
							parameterClasses);
				} else {
					method = ownerClass
							.getDeclaredMethod(methodName, parameterClasses);
				}
				method.setAccessible(true);
				Object ret = method.invoke(object, arg);
				// A void method yields null with success true, so callers check isResultOk rather
				// than testing the result for null.
				return new ReflectReturner(ret, true);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return new ReflectReturner(null, false);
	}

	/* 以下是相对全属性的反射 */

	/**
	 * 【获取属性】
	 * 
	 * @param isPublic
	 *            是否寻找公共属性
	 */
	private static ReflectReturner getField(Object object, boolean isPublic,
			String fieldName) {
		if (object != null) {
			Class<? extends Object> ownerClass = object.getClass();
			// An exception on one field is printed and the scan moves on to the next field; a name
			// with no match ends in null with success false.
			Field[] fields = isPublic ? ownerClass
					.getFields() : ownerClass.getDeclaredFields();
			Field field;
			for (int i = 0; i < fields.length; i++) {
				try {
					field = fields[i];
					field.setAccessible(true);
					if (fieldName.equals(field.getName())) {
						Object value = field.get(object);
						return new ReflectReturner(value, true);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return new ReflectReturner(null, false);
	}

	private static void setField(Object object, boolean isPublic,
			String fieldName, Object value) {
		if (object != null) {
			Class<?> ownerClass = object.getClass();
			Field[] fields = isPublic ? ownerClass
					.getFields() : ownerClass.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				try {
					Field field = fields[i];
					field.setAccessible(true);
					if (fieldName.equals(field.getName())) {
						field.set(object, value);
						// Only the first field with the name is written. There is no return value,
						// so a missing field or a failed write shows only as a printed stack
						// trace.
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 【调用公共方法】
	 */
	public static ReflectReturner invokeMethod(Object object, String methodName,
			Object... arg) {
		return invoke(object, true, methodName, arg);
	}

	/**
	 * 【调用非公共方法】
	 */
	public static ReflectReturner invokeSelfMethod(Object object,
			String methodName, Object... arg) {
		return invoke(object, false, methodName, arg);
	}

	/**
	 * 【得到公共属性】
	 */
	public static ReflectReturner getField(Object object, String fieldName) {
		return getField(object, true, fieldName);
	}

	/**
	 * 【得到非公共属性】
	 */
	public static ReflectReturner getSelfField(Object object, String fieldName) {
		return getField(object, false, fieldName);
	}

	/**
	 * 【设置公共属性】
	 */
	public static void setField(Object object, String fieldName, Object value) {
		setField(object, true, fieldName, value);
	}

	/**
	 * 【设置非公共属性】
	 */
	public static void setSelfField(Object object, String fieldName, Object value) {
		setField(object, false, fieldName, value);
	}

	public static class ReflectReturner {
		private Object ret;
		private boolean isSucc;

		public ReflectReturner(Object ret, boolean isSucc) {
			this.ret = ret;
			this.isSucc = isSucc;
		}

		/**
		 * 【判断调用执行结果】
		 */
		public boolean isResultOk() {
			return isSucc;
		}

		/**
		 * 【返回结果是否属性不Null】
		 */
		public boolean isResultNotNull() {
			return ret != null;
		}

		/**
		 * 【得到返回值】
		 */
		public Object getResult() {
			return ret;
		}

		@Override
		public String toString() {
			boolean retNull = !isResultNotNull();
			String retType = retNull ? "null" : ret.getClass().getName();
			String retDes = retNull ? "none" : ret.toString();
			return super.toString()
					+ String.format(
							"ok?=%b,retNotNull?=%b,retType=%s,retDes=%s",
							isSucc, !retNull, retType, retDes);
		}

		/**
		 * 【以获取boolean结果de角度】
		 * 
		 * @param defaultRet
		 *            默认值
		 */
		public boolean getBooleanResultWithDefault(boolean defaultRet) {
			boolean ret = defaultRet;
			// Gives defaultRet when the call failed or the value is not a Boolean; e.g. a failed
			// call with getBooleanResultWithDefault(true) returns true.
			if (isSucc && this.ret != null && this.ret instanceof Boolean) {
				ret = (Boolean) this.ret;
			}
			return ret;
		}

		/**
		 * 【以获取int结果de角度】
		 * 
		 * @param defaultRet
		 *            默认值
		 */
		public int getIntResultWithDefault(int defaultRet) {
			int ret = defaultRet;
			if (isSucc && this.ret != null && this.ret instanceof Integer) {
				ret = (Integer) this.ret;
			}
			return ret;
		}

		/**
		 * 【以获取byte[]结果de角度】
		 */
		public byte[] getBytesResult() {
			byte[] ret = null;
			// Unlike the other getters there is no default: a failure or a value that is not a
			// byte array gives null.
			if (isSucc && this.ret != null && this.ret instanceof byte[]) {
				ret = (byte[]) this.ret;
			}
			return ret;
		}

	}

	public static class Ext {
		private Class<?>[] parameterClass;

		/**
		 * @param parameterClass
		 *            与目标方法声明的参数类型一致，注意区分
		 *            Integer.TYPE 与Integer.class
		 */
		public Ext(Class<?>... parameterClass) {
			// These types are reused for every lookup through this instance, so arguments passed
			// later must match them in count and kind.
			this.parameterClass = parameterClass;
		}

		private ReflectReturner invoke(Object object, boolean isPublic,
				String methodName, Object... arg) {
			if (object != null) {

				try {
					Class<? extends Object> ownerClass = object.getClass();

					Method method;
					if (isPublic) {
						method = ownerClass.getMethod(methodName,
								parameterClass);
					} else {
						method = ownerClass.getDeclaredMethod(methodName,
								parameterClass);
					}
					method.setAccessible(true);
					Object ret = method.invoke(object, arg);
					return new ReflectReturner(ret, true);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
			return new ReflectReturner(null, false);
		}

		/**
		 * 【调用公共方法】
		 */
		public ReflectReturner invokeMethod(Object object, String methodName,
				Object... arg) {
			return invoke(object, true, methodName, arg);
		}

		/**
		 * 【调用非公共方法】
		 */
		public ReflectReturner invokeSelfMethod(Object object,
				String methodName, Object... arg) {
			return invoke(object, false, methodName, arg);
		}

		/**
		 * 【调用类的静态方法】
		 * 
		 * @param className
		 *            类的全名
		 */
		public ReflectReturner invokeStaticMethod(String className,
				String methodName, Object... arg) {
			try {
				Class<?> clazz = Class.forName(className);

				Method method;

				method = clazz.getMethod(methodName, parameterClass);
				method.setAccessible(true);
				// For a static method the receiver passed to invoke is ignored. getMethod
				// restricts this path to public methods, and an unknown class name ends in the
				// same null/false result.
				Object ret = method.invoke(clazz, arg);
				return new ReflectReturner(ret, true);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return new ReflectReturner(null, false);
		}
	}
}
