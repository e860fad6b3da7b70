/*
 * Holds one feed item: time and length strings, a publish date parsed from fixed-position text
 * into a calendar plus a short MM/dd/yy string, images keyed by width, and a list of categories.
 * The constructor registers the RSS item attribute keys with the ApiModel base.
 */
package com.quasatec.gametimelibrary.models;

import android.text.format.DateFormat;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TreeMap;

public class RssItem extends ApiModel {
    private static final long serialVersionUID = -4986513728859699443L;
    private String time;
    private String length;
    private String dateString;
    private GregorianCalendar date;
    private TreeMap<Integer,String> images = new TreeMap<>();
    private ArrayList<String> categories = new ArrayList<>();

    public RssItem(){
        setAttributeKeys(AttributeKeys.RSS_ITEM);
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public GregorianCalendar getDate() {
        return date;
    }

    public void setDate(String date) {
        // Each field is cut from a fixed offset, so the input must look like 03/15/21 19:30:05,
        // giving year 21+2000=2021, month 3-1=2 (zero-based), day 15, hour 19, min 30 and sec 5.
        // If parsing fails partway, the fields not yet read stay 0 and the calendar is still built
        // from them.
        int year=0, month=0, day=0, hour=0, min=0, sec=0;
        try{
            //first 6 digits of date are date
            year = Integer.parseInt(date.substring(6, 8))+2000;
            month = Integer.parseInt(date.substring(0, 2))-1;
            day = Integer.parseInt(date.substring(3, 5));
            //remaining characters are time
            hour = Integer.parseInt(date.substring(9, 11));
            min = Integer.parseInt(date.substring(12, 14));
            sec = Integer.parseInt(date.substring(15, 17));
        }
        catch (Exception e){
            e.printStackTrace();
        }
        this.date = new GregorianCalendar(year,month,day,hour,min,sec);
        this.dateString = DateFormat.format("MM/dd/yy", this.date).toString();
    }

    public String getDateString() {
        return dateString;
    }



    public void addImage(int width, final String url){
        // The TreeMap keeps images sorted by ascending width, and adding a width that is already
        // present replaces its URL.
        images.put(width, url);
    }


    public TreeMap<Integer,String> getImages() {
        return images;
    }

    public void addCategory(String category){
        categories.add(category);
    }

    public ArrayList<String> getCategories() {
        return categories;
    }

}
