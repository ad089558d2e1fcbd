/*
 * Serializable holder for a user's goal values, read and written only through plain getters and
 * setters.
 */
package com.lanriren.android.band.bean;

import java.io.Serializable;

/**
 * 例子 ：{"calorie":0.08125493932272359,"deepSleep":0.0,"sleep":0,"mile":0.01777776403916557}
 *
 * 用户目标信息
 */
public class Goals implements Serializable {

    /**
     * The boxed Double fields start as null, so a goal that was never set comes back as null, and
     * unboxing it to double throws NullPointerException.
     */
    private Double calorie;
    private Double deepSleep;
    private Double mile;
    private Double sleep;
    /**
     * These ints default to 0, so an unset weight or step goal cannot be told apart from zero.
     */
    private int weight;
    private int steps;

    public Double getCalorie() {
        return calorie;
    }

    public void setCalorie(Double calorie) {
        this.calorie = calorie;
    }

    public Double getDeepSleep() {
        return deepSleep;
    }

    public void setDeepSleep(Double deepSleep) {
        this.deepSleep = deepSleep;
    }

    public Double getSleep() {
        return sleep;
    }

    public void setSleep(Double sleep) {
        this.sleep = sleep;
    }

    public Double getMile() {
        return mile;
    }

    public void setMile(Double mile) {
        this.mile = mile;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }
}
