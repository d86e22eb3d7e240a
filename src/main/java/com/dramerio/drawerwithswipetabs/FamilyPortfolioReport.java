/*
 * Does all of its work once in onCreate: it splits the string extra, parses the JSON rows into
 * FamilyPortfolioReportGetSet items and binds them to the list. Nothing is fetched or refreshed
 * after that.
 */
package com.dramerio.drawerwithswipetabs;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dramerio.CustAdapter.CustAdapterFamilyPortfolio;
import com.dramerio.CustAdapter.FamilyPortfolioReportGetSet;
import com.dramerio.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The real family's cash portfolio: one row per family client with its pie chart, from the
 * GlobalNetOutstandingPosition answer FamilyPortfolioInput hands over as extra
 * "familyportfolioreport" ("99~...~{"GT":[...]}", the rows at [2]).
 */
public class FamilyPortfolioReport extends AppCompatActivity {
    ListView portfolioList;
    List<FamilyPortfolioReportGetSet> portfolioRows = new ArrayList<FamilyPortfolioReportGetSet>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_portfolio_report);
        portfolioList = (ListView) findViewById(R.id.lstFamilyPortfolio);
        try {
            String answer = getIntent().getStringExtra("familyportfolioreport");
            // split with limit -1 keeps empty fields, so the index stays right even when earlier
            // parts are empty. A missing extra or fewer than three parts throws and lands in the
            // catch.
            JSONArray rows = new JSONObject(answer.split("\\~", -1)[2]).getJSONArray("GT");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                FamilyPortfolioReportGetSet item = new FamilyPortfolioReportGetSet();
                // Code and name are trimmed, while the amounts pass through as sent. getString
                // throws on a missing key, which ends the loop with the rows added so far.
                item.setclientCode(row.getString("CCLIENTCODE").trim());
                item.setclientName(row.getString("CCLIENTNAME").trim());
                item.setinvestmentValue(row.getString("NOSSTOCKVALUE"));
                item.setcurrentValue(row.getString("NMARKVALUE"));
                item.setrealisedGainLoss(row.getString("NPROFITLOSS"));
                item.setunRealisedGainLoss(row.getString("NUNREALPRLO"));
                item.settodayPrLoss(row.getString("NTODAYPROLOSS"));
                portfolioRows.add(item);
            }
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }
        // Bound outside the try, so a bad answer still shows an empty or partial list.
        portfolioList.setAdapter(new CustAdapterFamilyPortfolio(this, portfolioRows));
    }
}
