/*
 * Lazily created singleton that forwards CYPlugin calls to an implementation class found by
 * reflection, caching it after the first successful lookup. When the class cannot be loaded, each
 * method logs a warning and returns an empty string or does nothing. In cloud mode, getCmbi skips
 * the plugin and returns the value stored through setMicroCmbi, which starts empty.
 */
package com.u17173.game.operation.plugin.cy;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.logger.G17173Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CYPluginProxy implements CYPlugin {
    private static CYPluginProxy instance;
    private CYPlugin plugin;
    private String microCmbi = "";

    public static CYPluginProxy getInstance() {
        if (instance == null) {
            instance = new CYPluginProxy();
        }
        return instance;
    }

    private CYPluginProxy() {
    }

    @Override
    public String getCmbi() {
        if (G17173.getInstance().getInitConfig().isCloudMode()) {
            return microCmbi;
        }
        //plugin 没有引入的话返回默认值
        if (getPluginInstance() == null) {
            G17173Logger.getInstance().w("G17173", "on get cmbi method cy plugin is null!!!");
            return "";
        }
        return getPluginInstance().getCmbi();
    }

    @Override
    public String getDeviceId() {
        if (getPluginInstance() == null) {
            G17173Logger.getInstance().w("G17173", "on get device id method cy plugin is null!!!");
            return "";
        }
        return getPluginInstance().getDeviceId();
    }

    @Override
    public void setDeviceId(String deviceId) {
        if (getPluginInstance() == null) {
            G17173Logger.getInstance().w("G17173", "on set device id method cy plugin is null!!!");
            return;
        }
        getPluginInstance().setDeviceId(deviceId);
    }

    public void setMicroCmbi(String microCmbi) {
        this.microCmbi = microCmbi;
    }

    public String getPluginClassName() {
        return "com.u17173.game.operation.plugin.cy.CYPluginImpl";
    }

    /**
     * Checks only that the class loads, not that getInstance succeeds.
     */
    public boolean pluginExist() {
        try {
            Class.forName(getPluginClassName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * A failed lookup is not cached, so each later call retries the class load and reflection and
     * prints the stack trace again.
     */
    public CYPlugin getPluginInstance() {
        if (plugin != null) {
            return plugin;
        }
        try {
            Class<?> clazz = Class.forName(getPluginClassName());
            Method method = clazz.getDeclaredMethod("getInstance");
            // A null from getInstance leaves the cache empty and is returned as null.
            plugin = (CYPlugin) method.invoke(null);
            return plugin;
        } catch (ClassNotFoundException | IllegalAccessException | IllegalArgumentException | NoSuchMethodException | SecurityException | NullPointerException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
}
