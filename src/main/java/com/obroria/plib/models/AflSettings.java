/*
 * Holds a settings payload that Gson maps from JSON, binding each field to a short dotted or
 * underscore-prefixed key through @SerializedName. Gson fills the fields directly by reflection,
 * so the getters and setters play no part in parsing; they only read and write the same fields
 * afterwards. Nineteen values are kept as strings and four as string lists, and the class itself
 * converts none of them to numbers or flags. Every field carries @Expose, so all of them still
 * take part when the Gson instance is built to honour only exposed fields.
 */
package com.obroria.plib.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AflSettings {

    /**
     * Only uE is private; the other fields are package-private, so code in this package can read
     * or overwrite them without going through the setters.
     */
    @SerializedName("u.e")
    @Expose
    private String uE;
    @SerializedName("t.iad.d")
    @Expose
    String tIadD;
    @SerializedName("t.s.k")
    @Expose
    String tSK;
    @SerializedName("t.p.e")
    @Expose
    String tPE;
    @SerializedName("t.p.c")
    @Expose
    String tPC;
    @SerializedName("t.ipv6.e")
    @Expose
    String tIpv6E;
    @SerializedName("t.r")
    @Expose
    String tR;
    @SerializedName("v.e")
    @Expose
    String vE;
    @SerializedName("t.s.u")
    @Expose
    String tSU;
    @SerializedName("exp.t")
    @Expose
    String expT;
    @SerializedName("s.c.e")
    @Expose
    String sCE;
    @SerializedName("s.t.e")
    @Expose
    String sTE;
    @SerializedName("s.s.s")
    @Expose
    String sSS;
    @SerializedName("s.l.b")
    @Expose
    String sLB;
    @SerializedName("s.s.b")
    @Expose
    String sSB;
    @SerializedName("s.v.b")
    @Expose
    String sVB;
    @SerializedName("g.f.v")
    @Expose
    String gFV;
    @SerializedName("g.f.u")
    @Expose
    String gFU;
    /**
     * Starts as null, so when this key is absent from the JSON the getter returns null rather than
     * an empty list; the string fields behave the same way.
     */
    @SerializedName("i.l.k")
    @Expose
    List<String> iLK = null;

    @SerializedName("e.v")
    @Expose
    String eV;

    /**
     * Keys with a leading underscore are matched literally, underscore included.
     */
    @SerializedName("_adi")
    @Expose
    List<String> adi = null;

    @SerializedName("_adrv")
    @Expose
    List<String> adrv = null;

    @SerializedName("_adwf")
    @Expose
    List<String> adwf = null;

    /**
     * Each accessor hands back or stores the given value as it is; none of them validates, trims
     * or copies anything.
     */
    public String getUE() {
        return uE;
    }

    public void setUE(String uE) {
        this.uE = uE;
    }

    public String getTIadD() {
        return tIadD;
    }

    public void setTIadD(String tIadD) {
        this.tIadD = tIadD;
    }

    public String getTSK() {
        return tSK;
    }

    public void setTSK(String tSK) {
        this.tSK = tSK;
    }

    public String getTPE() {
        return tPE;
    }

    public void setTPE(String tPE) {
        this.tPE = tPE;
    }

    public String getTPC() {
        return tPC;
    }

    public void setTPC(String tPC) {
        this.tPC = tPC;
    }

    public String getTIpv6E() {
        return tIpv6E;
    }

    public void setTIpv6E(String tIpv6E) {
        this.tIpv6E = tIpv6E;
    }

    public String getTR() {
        return tR;
    }

    public void setTR(String tR) {
        this.tR = tR;
    }

    public String getVE() {
        return vE;
    }

    public void setVE(String vE) {
        this.vE = vE;
    }

    public String getTSU() {
        return tSU;
    }

    public void setTSU(String tSU) {
        this.tSU = tSU;
    }

    public String getExpT() {
        return expT;
    }

    public void setExpT(String expT) {
        this.expT = expT;
    }

    public String getSCE() {
        return sCE;
    }

    public void setSCE(String sCE) {
        this.sCE = sCE;
    }

    public String getSTE() {
        return sTE;
    }

    public void setSTE(String sTE) {
        this.sTE = sTE;
    }

    public String getSSS() {
        return sSS;
    }

    public void setSSS(String sSS) {
        this.sSS = sSS;
    }

    public String getSLB() {
        return sLB;
    }

    public void setSLB(String sLB) {
        this.sLB = sLB;
    }

    public String getSSB() {
        return sSB;
    }

    public void setSSB(String sSB) {
        this.sSB = sSB;
    }

    public String getSVB() {
        return sVB;
    }

    public void setSVB(String sVB) {
        this.sVB = sVB;
    }

    public String getGFV() {
        return gFV;
    }

    public void setGFV(String gFV) {
        this.gFV = gFV;
    }

    public String getGFU() {
        return gFU;
    }

    public void setGFU(String gFU) {
        this.gFU = gFU;
    }

    /**
     * Returns the very list instance held here, so changes made through it are seen by anything
     * else holding this object.
     */
    public List<String> getILK() {
        return iLK;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here too; passing null
     * clears the value.
     */
    public void setILK(List<String> iLK) {
        this.iLK = iLK;
    }


    public String getEV() {
        return eV;
    }

    public void setEV(String eV) {
        this.eV = eV;
    }

    public List<String> getAdi() {
        return adi;
    }

    public void setAdi(List<String> adi) {
        this.adi = adi;
    }

    public List<String> getAdrv() {
        return adrv;
    }

    public void setAdrv(List<String> adrv) {
        this.adrv = adrv;
    }

    public List<String> getAdwf() {
        return adwf;
    }

    public void setAdwf(List<String> adwf) {
        this.adwf = adwf;
    }

}
