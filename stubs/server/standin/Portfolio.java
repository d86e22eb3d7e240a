/*
 * Stand-in for the broker's back-office SOAP server (not the real server): capital gains
 * (getShortTermLongTerm), worked out from the client's sold lots in the capgains table of
 * demo-firm.txt, and the client's portfolio (getglobalportfolio), gathered from the port* tables.
 * The exports (getPortPercentage, getShortLongDetails) are declarative entries of the data file.
 *
 * A lot sold on its buy date is speculative, one held more than 365 days long term, else short
 * term. Long-term lots bought before 01/02/2018 are grandfathered: their cost is the higher of the
 * buy rate and the 31/01/2018 rate (NCUTOFFRATE, capped at the sell rate), giving the taxable
 * NCUTOFFLONGPRLO. lcIncludeCharges "Y" takes the lot's charges off its profit.
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

final class Portfolio implements BackOfficeServer.Area {
    private static final String[] CAPTIONS = {"Short Term", "Long Term", "Speculation"};
    private static final List<String[]> LOTS = Arrays.asList(
            new String[] {"match", "CLIENTCODE:lcClientcode"},
            new String[] {"range", "DSELLDATE:ldStartdate:ldEnddate"});
    private static final String[] CLIENT = {"match", "CCLIENTCODE:lcClientcode"};
    private static final String[] OPENING = {"match", "DOPENINGDATE:ldFinancialStartDate"};
    private static final String[] PERIOD = {"range", "DTRANSACTIONDATE:ldStartdate:ldEnddate"};

    @Override
    public void register(BackOfficeServer s) {
        s.on("getShortTermLongTerm", this::shortTermLongTerm);
        s.on("getglobalportfolio", this::globalPortfolio);
    }

    /**
     * 99~~~sector~scrip~opening~cash bills~FO bills~dividends~cash cost~derivative cost~~ for the
     * client: the opening valuation at the financial year's start, bills and dividends of the period.
     */
    String globalPortfolio(Req r) {
        List<Map<String, String>> scrips = Reports.select(r, "portscrip", Arrays.<String[]>asList(CLIENT));
        if (scrips.isEmpty()) {
            return "01~No Record Found";
        }
        return "99~~~" + gt(r, "portsector", CLIENT) + "~" + Reports.json(scrips)
                + "~" + gt(r, "portopening", CLIENT, OPENING) + "~" + gt(r, "portcashbill", CLIENT, PERIOD)
                + "~" + gt(r, "portfobill", CLIENT, PERIOD) + "~" + gt(r, "portdividend", CLIENT, PERIOD)
                + "~" + gt(r, "portcashcost", CLIENT) + "~" + gt(r, "portderivcost", CLIENT) + "~~";
    }

    private static String gt(Req r, String table, String[]... spec) {
        return Reports.json(Reports.select(r, table, Arrays.asList(spec)));
    }

    /** 99~~report~00~taxation: one row per lot (per scrip when summarized) and one per caption. */
    String shortTermLongTerm(Req r) throws ParseException {
        boolean charges = r.p("lcIncludeCharges").trim().equalsIgnoreCase("Y");
        boolean summarized = r.p("lcMenuName").trim().equalsIgnoreCase("SummerizedShortTermLongTerm");
        Map<String, Map<String, String>> report = new LinkedHashMap<>();
        double[][] tax = new double[CAPTIONS.length][4];
        for (Map<String, String> lot : Reports.select(r, "capgains", LOTS)) {
            double qty = num(lot.get("NSELLQUANTITY"));
            double bought = qty * num(lot.get("NBUYNETRATE"));
            double sales = qty * num(lot.get("NSELLNETRATE"));
            double cost = charges ? num(lot.get("NCHARGES")) : 0;
            long days = days(lot.get("DBUYDATE"), lot.get("DSELLDATE"));
            int kind = days == 0 ? 2 : days > 365 ? 1 : 0;
            double profit = sales - bought - cost;
            double taxable = profit;
            if (kind == 1 && num(lot.get("NCUTOFFRATE")) > 0 && Reports.date(lot.get("DBUYDATE")) < 20180201) {
                double rate = Math.max(num(lot.get("NBUYNETRATE")),
                        Math.min(num(lot.get("NCUTOFFRATE")), num(lot.get("NSELLNETRATE"))));
                taxable = sales - qty * rate - cost;
            }
            double[] t = tax[kind];
            t[0] += bought;
            t[1] += sales;
            t[2] += profit;
            t[3] += taxable;

            String key = summarized ? lot.get("CSCRIPCODE") : String.valueOf(report.size());
            Map<String, String> row = report.get(key);
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("CSCRIPCODE", lot.get("CSCRIPCODE"));
                row.put("CSCRIPNAME", lot.get("CSCRIPNAME"));
                for (String col : new String[] {"NBUYQUANTITY", "NBOUGHTAMT", "NSELLQUANTITY", "NSALESAMT", "NCHARGES",
                        "NSHORTPRLO", "NLONGPRLO", "NSPECPRLO", "NCUTOFFLONGPRLO"}) {
                    row.put(col, "0");
                }
                row.put("NCUTOFFRATE", summarized ? "0" : lot.get("NCUTOFFRATE"));
                if (!summarized) {
                    row.put("DBUYDATE", iso(lot.get("DBUYDATE")));
                    row.put("NBUYNETRATE", lot.get("NBUYNETRATE"));
                    row.put("DSELLDATE", iso(lot.get("DSELLDATE")));
                    row.put("NSELLNETRATE", lot.get("NSELLNETRATE"));
                    row.put("NNOOFDAYS", String.valueOf(days));
                    row.put("NSTOCKQUANTITY", lot.get("NSELLQUANTITY"));
                }
                row.put("NERRORFLAG", "0");
                report.put(key, row);
            }
            add(row, "NBUYQUANTITY", qty);
            add(row, "NBOUGHTAMT", bought);
            add(row, "NSELLQUANTITY", qty);
            add(row, "NSALESAMT", sales);
            add(row, "NCHARGES", num(lot.get("NCHARGES")));
            add(row, kind == 0 ? "NSHORTPRLO" : kind == 1 ? "NLONGPRLO" : "NSPECPRLO", profit);
            add(row, "NCUTOFFLONGPRLO", kind == 1 ? taxable : 0);
        }
        if (report.isEmpty()) {
            return "01~No Record Found";
        }
        List<Map<String, String>> taxation = new ArrayList<>();
        for (int i = 0; i < CAPTIONS.length; i++) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("CCAPTION", CAPTIONS[i]);
            row.put("NTOTALBUYVALUE", money(tax[i][0]));
            row.put("NTOTALSELLVALUE", money(tax[i][1]));
            row.put("NOVERALLREALIZEDGAINLOSS", money(tax[i][2]));
            row.put("NTOTALTAXABLEGAIN", money(tax[i][3]));
            taxation.add(row);
        }
        return "99~~" + Reports.json(new ArrayList<>(report.values())) + "~00~" + Reports.json(taxation);
    }

    private static void add(Map<String, String> row, String col, double value) {
        double sum = num(row.get(col)) + value;
        row.put(col, col.endsWith("QUANTITY") ? String.valueOf(Math.round(sum)) : money(sum));
    }

    private static double num(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static long days(String from, String to) throws ParseException {
        SimpleDateFormat dmy = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT);
        dmy.setTimeZone(TimeZone.getTimeZone("UTC"));
        return TimeUnit.MILLISECONDS.toDays(dmy.parse(to).getTime() - dmy.parse(from).getTime());
    }

    /** dd/MM/yyyy as yyyy-MM-dd, the form the report's detail popup reads. */
    private static String iso(String dmy) {
        String[] p = dmy.split("/");
        return p[2] + "-" + p[1] + "-" + p[0];
    }
}
