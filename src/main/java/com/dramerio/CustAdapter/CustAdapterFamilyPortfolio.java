/*
 * Shows one row per client portfolio: client code and name, investment and current value with US
 * digit grouping, and today's, realised and unrealised gain or loss, each red when negative and
 * green otherwise. Each row also holds a pie chart whose three slices are the integer percentage
 * shares of the magnitudes of those three gain/loss figures. Rows are recycled through a
 * ViewHolder kept as the view's tag. The chart is cleared at the start of each binding so slices
 * never carry over from the row a view showed before.
 */
package com.dramerio.CustAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramerio.drawerwithswipetabs.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.models.PieModel;

public class CustAdapterFamilyPortfolio extends BaseAdapter {

    Activity activity;
    List<FamilyPortfolioReportGetSet> items;
    private int selectedColor = Color.parseColor("#525050");
    private final int[] colors = new int[]{
            0xAA000000, 0xAA5F5F5F};
    DecimalFormat amountFormat = new DecimalFormat("0.00");
    String flag = "yes";
    int counter = 0;


    private int selectedIndex;
    private ArrayList<FamilyPortfolioReportGetSet> arraylist;

    public CustAdapterFamilyPortfolio(Activity context, List<FamilyPortfolioReportGetSet> items) {
        super();
        this.activity = context;
        this.items = items;

        selectedIndex = -1;
        arraylist = new ArrayList<FamilyPortfolioReportGetSet>();
        arraylist.addAll(items);

    }

    /**
     * Stores the position and asks the list to redraw. getView in this adapter does not read
     * selectedIndex, so rows look the same either way.
     */
    public void setSelectedIndex(int ind) {
        selectedIndex = ind;
        notifyDataSetChanged();
        flag = "no";
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // indexOf compares with equals, so a record equal to an earlier one reports that earlier
        // position.
        return items.indexOf(getItem(arg0));
    }

    @SuppressLint("ResourceAsColor") @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        final LayoutInflater inflater = activity.getLayoutInflater();

        ViewHolder holder = null;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.layout_family_portfolio,
                    null);

            holder = new ViewHolder();
            holder.clientCodeView = (TextView) convertView.findViewById(R.id.txtClientCode);
            holder.clientNameView = (TextView) convertView.findViewById(R.id.txtClientName);
            holder.investValueView = (TextView) convertView.findViewById(R.id.txtInvestVal);
            holder.currentValueView = (TextView) convertView.findViewById(R.id.txtCurrVal);
            holder.todayPrLossView = (TextView) convertView.findViewById(R.id.txtTodayPrLoss);
            holder.realisedGainLossView = (TextView) convertView.findViewById(R.id.txtRealisedGainLoss);
            holder.unRealisedGainLossView = (TextView) convertView.findViewById(R.id.txtUnRealisedGainLoss);
            holder.pieChart = (PieChart) convertView.findViewById(R.id.piechart);

            convertView.setTag(holder);

        } else
            holder = (ViewHolder) convertView.getTag();

        // Cleared before any parsing, so if binding fails below, a recycled chart shows no slices
        // rather than the previous row's.
        holder.pieChart.clearChart();
        FamilyPortfolioReportGetSet item = (FamilyPortfolioReportGetSet) getItem(position);
        double todPrLoss = 0, relGainLoss = 0, unRelGainLoss = 0;
        int todPrLossPercent = 0, relGainLossPercent = 0, unRealGainLossPercent = 0, total = 0;
        try {


            holder.clientCodeView.setText(item.getclientCode());
            holder.clientNameView.setText("( " + item.getclientName() + " )");
            String var;


            var = item.getinvestmentValue();
            // Each amount arrives as a string. Double.parseDouble throws on null or non-numeric
            // text, which jumps to the catch and leaves the remaining fields of a recycled row
            // showing their earlier values.
            holder.investValueView.setText(getFormatedAmount(Double.parseDouble(var)));

            var = item.getcurrentValue();
            holder.currentValueView.setText(getFormatedAmount(Double.parseDouble(var)));
            var = item.gettodayPrLoss();
            todPrLoss = Double.parseDouble(var);
            var = getFormatedAmount(todPrLoss);
            holder.todayPrLossView.setText(var);

            var = item.getrealisedGainLoss();
            relGainLoss = Double.parseDouble(var);
            var = getFormatedAmount(relGainLoss);
            holder.realisedGainLossView.setText(var);

            var = item.getunRealisedGainLoss();
            unRelGainLoss = Double.parseDouble(var);
            var = getFormatedAmount(unRelGainLoss);
            holder.unRealisedGainLossView.setText(var);


            // Only the sign is read from the string here. Negative values are made positive so the
            // chart sums magnitudes: a loss of -150 and a gain of 150 count the same toward the
            // total.
            if (Double.parseDouble(item.gettodayPrLoss()) < 0) {
                todPrLoss = Math.abs(todPrLoss);
                holder.todayPrLossView.setTextColor(Color.parseColor("#a30000"));
            } else
                holder.todayPrLossView.setTextColor(Color.parseColor("#128020"));

            if (Double.parseDouble(item.getrealisedGainLoss()) < 0) {
                relGainLoss = Math.abs(relGainLoss);
                holder.realisedGainLossView.setTextColor(Color.parseColor("#a30000"));
            } else
                holder.realisedGainLossView.setTextColor(Color.parseColor("#128020"));

            if (Double.parseDouble(item.getunRealisedGainLoss()) < 0) {
                unRelGainLoss = Math.abs(unRelGainLoss);

                holder.unRealisedGainLossView.setTextColor(Color.parseColor("#a30000"));
            } else
                holder.unRealisedGainLossView.setTextColor(Color.parseColor("#128020"));

            // Each magnitude is truncated to int before scaling, so shares are floored and may sum
            // to less than 100. Example: today 150.7, realised -200.2 and unrealised 49.9 give
            // total (int)400.8 = 400, realised 200*100/400 = 50, today 150*100/400 = 37 and
            // unrealised 49*100/400 = 12, summing to 99. When the magnitudes sum to less than 1,
            // total is 0, the division throws ArithmeticException and the catch leaves the chart
            // empty.
            total = (int) (todPrLoss + relGainLoss + unRelGainLoss);
            relGainLossPercent = (((int) relGainLoss) * 100) / total;
            todPrLossPercent = (((int) todPrLoss) * 100) / total;
            unRealGainLossPercent = (((int) unRelGainLoss) * 100) / total;

            relGainLossPercent = Math.round(relGainLossPercent);
            todPrLossPercent = Math.round(todPrLossPercent);
            unRealGainLossPercent = Math.round(unRealGainLossPercent);

            // Slices are added in unrealised, realised, today order, each with a fixed colour.
            // update redraws the chart once after all three are in.
            holder.pieChart.addPieSlice(new PieModel("UnReal", unRealGainLossPercent, Color.parseColor("#ad00a5")));
            holder.pieChart.addPieSlice(new PieModel("Real", relGainLossPercent, Color.parseColor("#075e55")));
            holder.pieChart.addPieSlice(new PieModel("Today P/L", todPrLossPercent, Color.parseColor("#1157bc")));

            holder.pieChart.update();

        } catch (Exception e) {
            e.getMessage();
        }


        return convertView;
    }

    /**
     * Formats with US conventions, so 1234567.891 becomes 1,234,567.891: comma grouping and at
     * most three fraction digits.
     */
    private String getFormatedAmount(double amt) {
        final NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);

        String s1 = nf.format(amt);
        return s1;
    }

    private class ViewHolder {
        PieChart pieChart;
        TextView clientCodeView;
        TextView clientNameView;
        TextView investValueView;
        TextView currentValueView;
        TextView todayPrLossView;
        TextView realisedGainLossView;
        TextView unRealisedGainLossView;

    }


}
