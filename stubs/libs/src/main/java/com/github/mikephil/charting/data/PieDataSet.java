// Stand-in for MPAndroidChart's PieDataSet: the slices of a pie with their colours and how their values are written.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import com.github.mikephil.charting.formatter.IValueFormatter;
import java.util.Collections;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private List<Integer> colors = Collections.singletonList(Color.GRAY);
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 13f;
    private boolean visible = true;
    private IValueFormatter valueFormatter;

    // label names the set in a legend, which this chart does not draw
    public PieDataSet(List<PieEntry> entries, String label) { this.entries = entries; }

    public List<PieEntry> getEntries() { return entries; }

    public float getTotal() {
        float total = 0;
        for (PieEntry e : entries) total += e.getY();
        return total;
    }

    public void setColors(List<Integer> colors) { this.colors = colors; }

    public int getColor(int index) { return colors.get(index % colors.size()); }

    public int getValueTextColor() { return valueTextColor; }

    public void setValueTextColor(int color) { valueTextColor = color; }

    public float getValueTextSize() { return valueTextSize; }

    public void setValueTextSize(float sizeDp) { valueTextSize = sizeDp; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public IValueFormatter getValueFormatter() { return valueFormatter; }

    public void setValueFormatter(IValueFormatter formatter) { valueFormatter = formatter; }
}
