/*
 * Downloads the playoff bracket XML from a fixed address, parses it with a pull parser, and builds
 * a vector of series, each holding two team entries. get reads the whole response into a byte
 * array, keeps a string copy for logging, and walks the tags: "br" attributes go onto the bracket
 * itself, "seri" starts a new series, and "t1" and "t2" become the first and second team of the
 * most recent series. After parsing, series with both teams are initialised, and the raw XML is
 * logged if any series lacks one. The constructor stamps the bracket with a date as text and as a
 * number.
 */
package com.quasatec.gametimebig.models;

import android.text.format.DateFormat;

import com.quasatec.gametimebig.ActivityManager;
import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.models.Series;
import com.quasatec.gametimelibrary.models.TeamSeries;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public class Bracket extends ApiModel {

    private static final long serialVersionUID = 4534154102445556260L;
    private Vector<Series> series = new Vector<Series>();
    private int intDate;
    private String stringDate;

    public Bracket() {
        setAttributeKeys(AttributeKeys.BRACKET);
        setupDates();
    }

    /**
     * Returns the same vector that get appends to, so calling this twice on one instance adds the
     * bracket's series a second time.
     */
    public Vector<Series> fetchBracket() {
        get("http://data.example/data/10s/xml/mobile/2012/scores/playoffs/bracket.xml");
        return series;
    }

    public Vector<Series> getSeries() {
        return this.series;
    }

    public void addSeries(Series series) {
        this.series.addElement(series);
    }

    /**
     * A null argument is replaced with an empty vector, so getSeries callers and the check loop in
     * get never see null.
     */
    public void setSeries(Vector<Series> series) {
        if (series == null) {
            series = new Vector<Series>();
        }
        this.series = series;
    }

    public int getIntDate() {
        return intDate;
    }

    public void setIntDate(int intDate) {
        this.intDate = intDate;
    }

    public String getStringDate() {
        return stringDate;
    }

    public void setStringDate(String stringDate) {
        this.stringDate = stringDate;
    }

    /**
     * For 15 April 2012 the text is "20120415" and intDate becomes 20120415; if parsing fails,
     * intDate keeps its default of 0.
     */
    private void setupDates() {
        this.stringDate = getDateFormat();

        try {
            this.intDate = Integer.parseInt(stringDate);
        } catch (Exception e) {
        }
    }

    public String getDateFormat() {
        // Formats the date held by ActivityManager when one is set, otherwise the device's current
        // date.
        String date = (String) DateFormat.format("yyyyMMdd",
                (ActivityManager.getCurrentDate() != null) ? ActivityManager.getCurrentDate()
                        : new GregorianCalendar());
        return date;
    }

    public void get(String bracketURL) {
        InputStream is = LibraryUtilities.streamFromURL(bracketURL);
        // A null stream means nothing could be fetched, and the bracket is left unchanged.
        if (is == null) {
            Logger.e("Bracket:get: ERROR no data, input stream is null");
            return;
        }

        // Read/write bytes from the input stream.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(16 * 1024);
        byte[] postData = null;
        try {
            byte[] buffer = new byte[512];
            int len;
            // Copies the stream in 512-byte chunks until read returns -1 at end of stream.
            while ((len = is.read(buffer)) != -1) {
                // Write bytes from buffer to the OutputStream.
                baos.write(buffer, 0, len);
            }
            baos.flush();
            baos.close();
            // Get the byte array.
            postData = baos.toByteArray();

        } catch (Exception e) {
            Logger.ex(e);
        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        // postData is still null only when reading threw, because the exception skips toByteArray.
        if (postData == null) {
            Logger.e("Bracket:get: ERROR no data");
            return;
        }
        // Decoded with the platform default charset; this copy is only used for the error log at
        // the end.
        String XML = new String(postData);
        is = new ByteArrayInputStream(postData); // needs a fresh copy of the
                                                 // stream

        XmlPullParser parser = null;
        Series newSeries = null;
        TeamSeries teamSeries = null;
        try {
            parser = ParserFactory.getParserFactory().newPullParser();
            if (parser == null) {
                Logger.e("Bracket:get: no more parser");
                return;
            }

            // A null encoding lets the parser detect it from the document itself.
            parser.setInput(is, null);
            int event = parser.getEventType();
            String name = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null for non-tag events, but name is only dereferenced under
                // START_TAG.
                name = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (name.equals("br")) {
                            getAllAttributesForApiModel(parser, this);
                        } else if (name.equals("seri")) {
                            newSeries = new Series();
                            getAllAttributesForApiModel(parser, newSeries);
                            addSeries(newSeries);
                        } else if (name.equals("t1")) {
                            teamSeries = new TeamSeries();
                            getAllAttributesForApiModel(parser, teamSeries);
                            // A "t1" or "t2" tag seen before any "seri" is parsed and then
                            // dropped.
                            if (newSeries != null) {
                                newSeries.setTeam1(teamSeries);
                            }
                        } else if (name.equals("t2")) {
                            teamSeries = new TeamSeries();
                            getAllAttributesForApiModel(parser, teamSeries);
                            if (newSeries != null) {
                                newSeries.setTeam2(teamSeries);
                            }
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // A parse error ends the loop, but series read up to that point are kept and still
            // checked below.
            Logger.e("Bracket:get: " + e.toString());
            e.printStackTrace();
        }

        // Only series with both teams are initialised; otherwise the raw XML is logged
        boolean allGood = true;
        for (Series se : series) {
            if (se.getTeam1() != null && se.getTeam2() != null) {
                se.initSeriesData();
            } else {
                allGood = false;
            }
        }
        if (!allGood) {
            Logger.e("Bracket:get: ERROR server didn't give us either home or away team data");
            // The XML is split at each '>' and logged one piece per line, with newlines removed
            // and the '>' put back.
            String[] lines = XML.split(">");
            for (String s : lines) {
                Logger.e("Bracket:get xml:" + s.replace("\n", "") + ">");
            }
        }
    }
}
