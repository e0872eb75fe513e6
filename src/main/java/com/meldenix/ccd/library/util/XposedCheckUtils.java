/*
 * Detects hooking frameworks on the device and in the current process through separate probes:
 * installed package names, the current call stack, loading a class through the system class
 * loader, and library paths mapped into the process. hasXposedFramework runs the file, stack and
 * class-loading probes in turn and stops at the first hit. The package and native-method probes
 * are called separately. makeXposedDisable tries to set a static flag on the framework's bridge
 * class. Each probe swallows its errors and reports false when it cannot decide.
 */
package com.meldenix.ccd.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XposedCheckUtils {
    /**
     * get Xposed Package
     */
    public static boolean checkXposedPackage(Context context) {
        // Scans every installed application and returns true at the first package name matching
        // either framework's installer, otherwise false.
        List<ApplicationInfo> info = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : info) {
            if (applicationInfo.packageName.equals("de.robv.android.xposed.installer")) {
                //Xposed installed
                return true;
            } else if (applicationInfo.packageName.equals("com.saurik.substrate")) {
                //Cydia Substrate installed.
                return true;
            }
        }
        return false;
    }

    /**
     * check Xposed by the stack trace of the xposed framework
     * 问题：无法防止Xposed框架隐身，基于xposed框架做一层框架去掉Xposed这个特征。
     */
    public static boolean checkXposedByStackTrace() {
        try {
            // Throwing and catching a local exception captures the current thread's stack. A
            // hooked call path would show the bridge class among its frames.
            throw new Exception("xposed");
        } catch (Exception e) {
            StackTraceElement[] stackTrace = e.getStackTrace();
            for (StackTraceElement stackTraceElement : stackTrace) {
                String clazzName = stackTraceElement.getClassName();
                if (clazzName.contains("de.robv.android.xposed.XposedBridge")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * check native method
     */
    public static boolean checkKeyMethodIsNative(String className, String mtdName, Class... clazzArgs) {
        try {
            Class xposedBridge = Class.forName(className);
            Method xposedBridgeMtd = xposedBridge.getDeclaredMethod(mtdName, clazzArgs);
            // Returns true only when the named method exists and is declared native. A missing
            // class or method is printed and yields false.
            Boolean isNative = Modifier.isNative(xposedBridgeMtd.getModifiers());
            if (isNative) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据是否能装载某个类，来判断Xposed是否存在
     * 问题：如果应用采用了独立的加载器，系统的类加载器就不能去加载这个类导致检测失败
     */
    public static boolean checkXposedByLoadClass() {
        try {
            // The instantiation must also succeed: if the class loads but newInstance throws, the
            // catch leads to false.
            Object xposedBridge = ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedHelpers").newInstance();
            if (null != xposedBridge) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 检测xposed特定的文件，xposed框架分为apk、jar和so三部分
     * xposed安装器的包名为："de.robv.android.xposed.installer"
     */
    public static boolean checkXposedFiles() {
        BufferedReader reader = null;
        try {
            Set<String> libSet = new HashSet();
            int pid = Process.myPid();
            // The maps file has one memory mapping per line with the file path last. Only lines
            // ending in .so or .jar are kept, and the Set collapses repeated mappings of the same
            // file.
            String fileName = "/proc/" + pid + "/maps";
            reader = new BufferedReader(new FileReader(fileName));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.endsWith(".so") || line.endsWith(".jar")) {
                    // The path is taken as the text after the last space, so a path containing a
                    // space is cut short.
                    int n = line.lastIndexOf(" ") + 1;
                    libSet.add(line.substring(n));
                }
            }
            reader.close();

            for (String path : libSet) {
                // A case-sensitive substring match on "xposed" anywhere in the path.
                if (path.contains("xposed")) {
                    return true;
                }
            }

        } catch (Exception e) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
        }
        return false;
    }

    /**
     * make Xposed disable
     */
    public static void makeXposedDisable() {
        try {
            Class xposedBridge = ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge");
            // Any failure, including the class being absent, is ignored, and the call then has no
            // effect.
            Field field = xposedBridge.getDeclaredField("disableHooks");
            field.setAccessible(true);
            field.set(null, true);
        } catch (Throwable e) {
        }
    }

    /**
     * Xposed 检测的入口
     */
    public static boolean hasXposedFramework(Context context) {
        // checkXposedPackage is not consulted here, so the context argument goes unused.
        if (checkXposedFiles()) {
            return true;
        }
        if (checkXposedByStackTrace()) {
            return true;
        }
        if (checkXposedByLoadClass()) {
            return true;
        }
        return false;
    }
}
