/*
 * Loads a properties file as a class resource and looks up single values. It returns null for an
 * empty name or key, a missing resource or any load error.
 */
package com.meldenix.ccd.library.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Properties 工具类
 *
 */
public class PropertiesUtils
{

    /**
     * 获取Properties对象
     * 
     * @param fileName
     *            文件名称
     * @return Properties
     */
    public static Properties getPropertyFile(String fileName)
    {
        if (StringUtils.isStrEmpty(fileName))
        {
            return null;
        }
        Properties prop = null;
        InputStream inputStream = null;
        try
        {
            prop = new Properties();
            // The name resolves relative to this class's package unless it starts with '/'. A
            // missing resource gives a null stream, Properties.load then throws, and the catch
            // returns null.
            inputStream = PropertiesUtils.class.getResourceAsStream(fileName);
            prop.load(inputStream);
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            // A failure while closing is ignored, because the properties are already loaded by
            // then.
            if(inputStream != null)
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                }
        }
        return prop;
    }

    /**
     * 根据Key获取Properties中的值
     * 
     * @param fileName
     * @param key
     * @return String
     */
    public static String getPropertyByKey(String fileName, String key)
    {
        if (StringUtils.isStrEmpty(key))
        {
            return null;
        }
        // The file is read again on every call; nothing is cached.
        Properties prop = getPropertyFile(fileName);
        String value = null;
        if (null != prop)
        {
            value = prop.getProperty(key);
        }
        return value;
    }
}
