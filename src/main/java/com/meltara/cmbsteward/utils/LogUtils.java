package com.meltara.cmbsteward.utils;

import android.util.Log;

import com.meltara.cmbsteward.global.Common;

/**
 * <b>类名称：</b>LogUtils<br>
 * <br>
 * <b>类描述：</b>log日志输出<br>
 * <br>
 */
public class LogUtils
{

    /**
     * log tag
     */
    private static String logTag = "cmb";

    /**
     * 是否打印log日志
     */
    private static boolean isLogOutput = true;

    /**
     * 是否创建log日志文件
     */
    private static boolean isLogRecord = true;

    /***
     * 
     *       设置标签
     *       @param tag
     */
    public static final void setLogTag(String tag)
    {
        logTag = tag;
    }

    /***
     * 
     *       设置保存log日志
     */
    public static final void setLogRecord()
    {
        isLogRecord = true;
    }

    /***
     * 
     *       打印log日志
     */
    public static final void setLogOut()
    {
        isLogOutput = true;
    }

    /***
     * 
     *       设置不保存log日志
     */
    public static final void setNoLogRecord()
    {
        isLogRecord = false;
    }

    /***
     * 
     *       不打印log日志
     */
    public static final void setNoLogOut()
    {
        isLogOutput = false;
    }

    /***
     * 
     *       获取标签
     *       @return
     */
    public static final String getLogTag()
    {
        return logTag;
    }

    /***
     * 
     *       是否打印日志信息
     *       @return
     */
    public static final boolean isLogOutput()
    {
        return isLogOutput;
    }

    /***
     * 
     *       是否保存日志文件
     *       @return
     */
    public static final boolean isLogRecord()
    {
        return isLogRecord;
    }

    public static final void defaultLog(String msg)
    {
        // The tag is read at call time, so a later setLogTag() changes the tag for every
        // defaultLog call that follows.
        log(getLogTag(), msg);
    }

    public static final void defaultLog(Throwable t)
    {
        log(getLogTag(), t);
    }

    /***
     * 
     *       使用info级别Log信息
     *       @param tag
     *       @param msg
     */
    public static final void log(String tag, String msg)
    {
        logTextPrivate(Log.INFO, tag, msg);
    }

    /***
     * 
     *       使用error级别Log信息(msg == e)
     *       @param tag
     *       @param t
     */
    public static final void log(String tag, Throwable t)
    {
        // Throwables default to ERROR level, while the plain string overload defaults to INFO.
        logThrowablePrivate(Log.ERROR, tag, t);
    }

    /***
     * 
     *       输出txt信息
     *       @param level
     *       @param tag
     *       @param msg
     */
    public static final void log(int level, String tag, String msg)
    {
        logTextPrivate(level, tag, msg);
    }

    /***
     * 
     *       输出Error信息(msg == e)
     *       @param level
     *       @param tag
     *       @param t
     */
    public static final void log(int level, String tag, Throwable t)
    {
        logThrowablePrivate(level, tag, t);
    }

    /***
     * 
     *       输出txt信息
     *       @param level
     *       @param o
     *       @param msg
     */
    public static final void log(int level, Object o, String msg)
    {
        // A null object gives an empty tag instead of a NullPointerException. Otherwise the tag is
        // the fully qualified class name, for example "com.meltara.cmbsteward.utils.LogUtils".
        log(level, o != null ? o.getClass().getName() : "", msg);
    }

    /***
     * 
     *       输出Error信息(msg == e)
     *       @param level
     *       @param o
     *       @param t
     */
    public static final void log(int level, Object o, Throwable t)
    {
        log(level, o != null ? o.getClass().getName() : "", t);
    }

    /***
     * 
     *       打印log日志信息，日志级别：V < D < I < W <E
     *       V => verbose，D => debug，I => info，W => warnning，E => error
     *       @param level log级别
     *       @param tag 显示信息的标签
     *       @param msg log内容信息
     */
    private static final void logTextPrivate(int level, String tag, String msg)
    {
        // The release check comes before the output flag, so in a release build nothing is printed
        // even after setLogOut().
        if (Common.isReleaseVersion())
        {
            return;
        }

        // 日志输出
        if (isLogOutput())
        {

            // Only the android.util.Log constants VERBOSE to ERROR are printed. Any other level,
            // such as Log.ASSERT, reaches default and is dropped without notice.
            switch (level)
            {
                case Log.VERBOSE:
                    Log.v(tag, msg);
                    break;

                case Log.DEBUG:
                    Log.d(tag, msg);
                    break;

                case Log.INFO:
                    Log.i(tag, msg);
                    break;

                case Log.WARN:
                    Log.w(tag, msg);
                    break;

                case Log.ERROR:
                    Log.e(tag, msg);
                    break;

                default:

                    break;
            }
        }

    }

    /***
     * 
     *       打印log异常信息，日志级别：V < D < I < W <E
     *       V => verbose，D => debug，I => info，W => warnning，E => error
     *       @param level
     *       @param tag
     *       @param t
     */
    private static final void logThrowablePrivate(int level, String tag, Throwable t)
    {
        // Throwables follow the same release and output gates as text, so both kinds of log are
        // silenced together.
        if (Common.isReleaseVersion())
        {
            return;
        }

        // 日志输出
        if (isLogOutput())
        {
            switch (level)
            {
                case Log.VERBOSE:
                    // The message text is only a timestamp followed by " : ". The throwable's own
                    // message and stack trace are added by Log's three-argument overload.
                    Log.v(tag, TimeUtils.dateFormat() + " : ", t);
                    break;

                case Log.DEBUG:
                    Log.d(tag, TimeUtils.dateFormat() + " : ", t);
                    break;

                case Log.INFO:
                    Log.i(tag, TimeUtils.dateFormat() + " : ", t);
                    break;

                case Log.WARN:
                    Log.w(tag, TimeUtils.dateFormat() + " : ", t);
                    break;

                case Log.ERROR:
                    Log.e(tag, TimeUtils.dateFormat() + " : ", t);
                    break;

                default:

                    break;
            }

        }
    }

}
