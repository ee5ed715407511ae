/*
 * Holds the state of one tracking run: position, altitude, elapsed time, distance in meters,
 * current and top speed, and a running/first-time flag. Callers push readings in through the
 * setters, addDistance and setCowCurSpeed, then call notifyUpdate so the single registered
 * listener can refresh. The getters format values as SpannableStrings in metric or US units, with
 * the trailing unit text shrunk to half size. Averages divide distance by the stored time, so
 * setTime must be kept current for them to be right.
 */
package com.dalrarel.cowboy.studios.gps.speedometer.odometer.variables;

import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

public class Variabless {

    public interface onGpsServiceUpdate { //callback for gps service updates
        public void update();
    }

    /**
     * Only one listener is held; each call to setOnGpsServiceUpdate replaces the previous one.
     */
    private onGpsServiceUpdate onGpsServiceUpdate;

    public void setOnGpsServiceUpdate(onGpsServiceUpdate listener){ //sets the gps service update listener
        onGpsServiceUpdate=listener;
    }

    /**
     * A listener must be set first: with none, calling update on the null field throws a
     * NullPointerException.
     */
    public void notifyUpdate(){ //notifies the listener of a new update
        onGpsServiceUpdate.update();
    }

    private double Lat, Lng; //latitude n longitude
    private double Altitude;
    private long time; //elapsed time in ms

    private boolean isFirstTime; //if first time running
    private boolean inProcess=false;

    private double KMdistance=0; //in kiloms
    private double Milesdistance=0; //in meters
    private double SpeedoNow=0;         //current
    private double SpeedoMaximum=0;     //maxxx
    private long StopTime=0;          //accumulated stopped time

    public Variabless(){} //constructor
    /**
     * Chains to the empty constructor and then registers the given listener, so notifyUpdate works
     * right away.
     */
    public Variabless(onGpsServiceUpdate gupd){ this(); //constructor calling
        setOnGpsServiceUpdate(gupd);
    }

    public SpannableString getUSMaxSpeed(){
        // Multiplying by 0.621371 turns km/h into mph, so a top speed of 100 km/h gives 62.1371,
        // shown as "62 mph".
        double mill=SpeedoMaximum*.621371;
        SpannableString spannableStringDir = new SpannableString(String.format("%.0f", (mill))+ " mph");
        // The last four characters are " mph", so only the unit, with its leading space, is drawn
        // at half size.
        spannableStringDir.setSpan(new RelativeSizeSpan(0.5f), spannableStringDir.length()-4, spannableStringDir.length(), 0);
        return  spannableStringDir;
    }

    public boolean isFirstTime() { //first time flag
        return isFirstTime;
    }

    public SpannableString getKmDistance(){

        SpannableString spannableStringDir;

        // Below 1 km the meter total is shown with no decimals: 750 m gives "750m", with only the
        // "m" shrunk.
        if (KMdistance<1) { //km ha toh... meters means less than km
            spannableStringDir = new SpannableString(String.format("%.0f", (Milesdistance))+ "m");
            spannableStringDir.setSpan(new RelativeSizeSpan(0.5f), spannableStringDir.length()-1, spannableStringDir.length(), 0);
        }


        else {//one km or more, shown in km
            // Three decimals keep meter precision, so 1500 m gives "1.500Km". String.format uses
            // the default locale, so the decimal mark can vary.
            spannableStringDir = new SpannableString(String.format("%.3f", (KMdistance))+ "Km");
            spannableStringDir.setSpan(new RelativeSizeSpan(0.5f), spannableStringDir.length()-2, spannableStringDir.length(), 0);
        }
        return  spannableStringDir;
    }

    public SpannableString getUSDistance(){
        SpannableString spannableStringDir;
        // Below 1 km this still shows meters as the metric version does; only from 1 km up does it
        // switch to miles, so 2000 m gives "1.243ML".
        if (KMdistance<1) {
            spannableStringDir = new SpannableString(String.format("%.0f", (Milesdistance))+ "m");
            spannableStringDir.setSpan(new RelativeSizeSpan(0.5f), spannableStringDir.length()-1, spannableStringDir.length(), 0);
        }
        else {
            double mil=KMdistance*.621371;
            spannableStringDir = new SpannableString(String.format("%.3f", (mil))+ "ML");
            spannableStringDir.setSpan(new RelativeSizeSpan(0.5f), spannableStringDir.length()-2, spannableStringDir.length(), 0);
        }
        return  spannableStringDir;
    }

    public void setFirstTime(boolean aBoolean) {
        this.isFirstTime = aBoolean;
    }

    public boolean isInProcess(){
        return inProcess;
    }

    /**
     * The increase is taken in meters, because the km value is the meter total over 1000: adding
     * 250 to 900 gives 1150 m and 1.15 km.
     */
    public void addDistance(double increase){
        Milesdistance=Milesdistance+increase;
        KMdistance=Milesdistance/1000;
    }

    public SpannableString getKmMaxSpeed(){
        // No unit conversion here: a top speed of 87.6 is rounded to "88km/h".
        SpannableString spannableStringDir = new SpannableString(String.format("%.0f", (SpeedoMaximum))+ "km/h");
        spannableStringDir.setSpan(new RelativeSizeSpan(0.5f), spannableStringDir.length()-4, spannableStringDir.length(), 0);
        return  spannableStringDir;
    }

    public SpannableString getKmAverageSpeed(){

        // time/1000.0 is seconds, and m/s times 3.6 is km/h. For example, 1500 m over 300000
        // ms gives 18 km/h.
        double avg=(Milesdistance/(time/1000.0))*3.6;
        SpannableString spannableStringDir;
        // With time at 0 the division above gives Infinity or NaN, so a fixed zero text is used;
        // the four-character span then still fits "km/h".
        if (time>0) {
            spannableStringDir = new SpannableString(String.format("%.0f", (avg)) + "km/h");
        }else {
            spannableStringDir = new SpannableString("0km/h");
        }
        spannableStringDir.setSpan(new RelativeSizeSpan(0.5f), spannableStringDir.length()-4, spannableStringDir.length(), 0);
        return  spannableStringDir;
    }

    public void setAlti(double altitude){
        this.Altitude=altitude;
    }

    public double getAlti(){
        return Altitude;
    }

    public void setRunning(boolean running) {
        this.inProcess =running;
    }

    /**
     * Stopped time only accumulates; nothing shown here resets it.
     */
    public void addStoppedTime(long stoppedTime){
        StopTime=StopTime+stoppedTime;
    }

    public double getCurSpeed(){
        return SpeedoNow;
    }

    public SpannableString getUSAverageSpeed(){
        SpannableString spannableStringDir ;
        // Same km/h average as the metric getter, then converted: 18 km/h becomes about 11 mph.
        double avg=(Milesdistance/(time/1000.0))*3.6;
        if (time>0) {
             double mph=avg*.621371;
            spannableStringDir = new SpannableString(String.format("%.0f", (mph)) + " mph");
        }else {
            spannableStringDir = new SpannableString("0 mph");
        }
        spannableStringDir.setSpan(new RelativeSizeSpan(0.5f), spannableStringDir.length()-4, spannableStringDir.length(), 0);

        return  spannableStringDir;
    }

    public long getTime() {
        return time;
    }

    /**
     * The value is taken as elapsed milliseconds, since the averages divide it by 1000 to get
     * seconds.
     */
    public void setTime(long newTime) {
        this.time = newTime;
    }

    //setters n getters for lng latt
    public void setLat(double latt){
        this.Lat=latt;
    }
    public void setLng(double lng){
        this.Lng=lng;
    }
    public double getLat(){
        return this.Lat;
    }
    public double getLng(){
        return this.Lng;
    }
    /**
     * The maximum only ever rises: a reading of 40 after a top of 55 keeps 55, and nothing here
     * resets it.
     */
    public void setCowCurSpeed(double currentSpeed){ //also tracks the maximum speed
        this.SpeedoNow=currentSpeed;
        if (currentSpeed>this.SpeedoMaximum){
            this.SpeedoMaximum=currentSpeed;
        }
    }

}
