/*
 * Holds eight Banner lists in the fields a14 to a28. Each list is read and replaced through its
 * own getter and setter.
 */
package com.vellavo.follow.bean.data;

import java.util.ArrayList;

public class HeadListBean extends Data {
    /**
     * Each list stays null until its setter runs, so callers must check for null before iterating.
     */
    private ArrayList<Banner> a14;
    private ArrayList<Banner> a18;
    private ArrayList<Banner> a19;
    private ArrayList<Banner> a23;
    private ArrayList<Banner> a24;
    private ArrayList<Banner> a25;
    private ArrayList<Banner> a27;
    private ArrayList<Banner> a28;

    /**
     * Getters return the stored list itself, not a copy, so edits made by a caller change this
     * bean.
     */
    public ArrayList<Banner> getA25() {
        return a25;
    }

    /**
     * Setters keep the caller's list by reference.
     */
    public void setA25(ArrayList<Banner> a25) {
        this.a25 = a25;
    }

    public ArrayList<Banner> getA19() {
        return a19;
    }

    public void setA19(ArrayList<Banner> a19) {
        this.a19 = a19;
    }

    public ArrayList<Banner> getA27() {
        return a27;
    }

    public void setA27(ArrayList<Banner> a27) {
        this.a27 = a27;
    }

    public ArrayList<Banner> getA28() {
        return a28;
    }

    public void setA28(ArrayList<Banner> a28) {
        this.a28 = a28;
    }

    public ArrayList<Banner> getA18() {
        return a18;
    }

    public void setA18(ArrayList<Banner> a18) {
        this.a18 = a18;
    }

    public ArrayList<Banner> getA23() {
        return a23;
    }

    public void setA23(ArrayList<Banner> a23) {
        this.a23 = a23;
    }

    public ArrayList<Banner> getA24() {
        return a24;
    }

    public void setA24(ArrayList<Banner> a24) {
        this.a24 = a24;
    }

    public ArrayList<Banner> getA14() {
        return a14;
    }

    public void setA14(ArrayList<Banner> a14) {
        this.a14 = a14;
    }

}
