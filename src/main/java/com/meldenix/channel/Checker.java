/*
 * Guard helpers that test a value or condition and either return normally or throw. Failures raise
 * SMCryptKYException carrying an ErrorCode, except checkArgument, which raises
 * IllegalArgumentException. notNull and tooSmall return their argument so they can wrap an
 * expression inline, and checkData builds on notNull.
 */
package com.meldenix.channel;

public class Checker {
	public static <T> T notNull(final T t) throws SMCryptKYException {
		if (t == null)
			throw new SMCryptKYException(ErrorCode.E10400);
		return t;
	}

	/**
	 * byte数组大小判断
	 * @throws SMCryptKYException 数组为空时
	 */
	public static byte[] tooSmall(byte[] param) throws SMCryptKYException{
		// A null param fails here with NullPointerException rather than E10415, since no null test
		// comes first.
		if (param.length == 0)
			throw new SMCryptKYException(ErrorCode.E10415);
		return param;
	}

	public static void check(boolean isTure, ErrorCode errorCode) throws SMCryptKYException {
		if (!isTure) {
			throw new SMCryptKYException(errorCode);
		}
	}

	public static void check(boolean isTure, ErrorCode errorCode, String exceptionMsg) throws SMCryptKYException {
		if (!isTure) {
			throw new SMCryptKYException(errorCode, exceptionMsg);
		}
	}

	/**
	 * String.format runs only when the check fails, so the passing path never builds the message.
	 */
	public static void check(boolean isTure, ErrorCode errorCode, String exceptionFormat, Object ... exceptionArgs) throws SMCryptKYException {
		if (!isTure) {
			throw new SMCryptKYException(errorCode, String.format(exceptionFormat, exceptionArgs));
		}
	}

	public static void checkData(String data) throws SMCryptKYException {
		// Null is rejected first with E10400, so null input and empty input yield different codes:
		// E10400 versus E10413.
		notNull(data);
		if (data.length() == 0) {
			throw new SMCryptKYException(ErrorCode.E10413);
		}
	}

	public static void checkData(byte[] data) throws SMCryptKYException {
		notNull(data);
		if (data.length == 0) {
			throw new SMCryptKYException(ErrorCode.E10413);
		}
	}

	/**
	 * 条件不成立时抛出IllegalArgumentException
	 * @param isTrue
	 * @param exceptionMsg
	 */
	public static void checkArgument(boolean isTrue, String exceptionMsg) {
		if (!isTrue) {
			throw new IllegalArgumentException(exceptionMsg);
		}
	}

	/**
	 * 条件不成立时抛出IllegalArgumentException
	 * @param isTrue
	 * @param exceptionFormat
	 * @param exceptionArgs
	 */
	public static void checkArgument(boolean isTrue, String exceptionFormat, Object ... exceptionArgs) {
		if (!isTrue) {
			throw new IllegalArgumentException(String.format(exceptionFormat, exceptionArgs));
		}
	}

}
