/*
 * Carries a script string and its numeric version as public fields with matching accessors.
 */
package com.obroria.plib.models;

public class ScriptResponse {

    public String getVideoScript() {
        return videoScript;
    }

    public void setVideoScript(String script) {
        this.videoScript = script;
    }

    public String videoScript;
    /**
     * A float field, so it reads 0 until it is set.
     */
    public float scriptVersion;

    public float getScriptVersion() {
        return scriptVersion;
    }

    public void setScriptVersion(float version) {
        this.scriptVersion = version;
    }
}
