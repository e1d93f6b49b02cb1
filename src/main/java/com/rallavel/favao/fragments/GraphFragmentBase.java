/*
 * Builds a line graph of one body measurement across the weekly records and adds it to the layout.
 * The subclass's getTabIndex picks the measurement: 1 for hip or chest, 2 for waist, and any other
 * value for weight. setupDisplay turns the records into graph points, derives vertical labels from
 * the values, and sets up a LineGraphView with circle markers.
 */
package com.rallavel.favao.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallavel.favao.R;
import com.rallavel.favao.api.domain.Measurement;
import com.rallavel.favao.api.graphing.GraphView;
import com.rallavel.favao.api.graphing.LineGraphView;

import java.util.ArrayList;
import java.util.Collections;

import roboguice.inject.InjectView;

public abstract class GraphFragmentBase extends FragmentBase {

    @InjectView(R.id.graph_main) private ScrollView _graphLayout;
    @InjectView(R.id.graph_name) private TextView _name;
    @InjectView(R.id.graph_detail) private LinearLayout _graphDetail;

    protected abstract int getTabIndex();
    
    @Override
    protected void initializeView(Bundle savedInstanceState) {
        setFont();
        setupDisplay();
    }
    
    private void setFont() {
        _name.setTypeface(getRallavelFont());
    }
    
    private void setupDisplay() {
        int tabIndex = getTabIndex();
        
        Measurement[] weeklyMeasurements = _dataRepository.getWeeklyMeasurements();

        // Weight (0)
        // Chest/Hip (1)
        // Waist (2)

        // Two hidden leading points, then one point per week 0 to 12.
        GraphView.GraphViewData[] data = new GraphView.GraphViewData[weeklyMeasurements.length + 2];
        ArrayList<String> vLabels = new ArrayList<String>();
        ArrayList<Double> dataValues = new ArrayList<Double>();
        double v = 0;
        double previous = 0;
        double firstValue = 0;
        
        
        /************************************************************************************/
        /* Generate the graph data from the weekly measurements                             */
        /************************************************************************************/
        
        
        for (int i = 1; i <= weeklyMeasurements.length; i++) {
            // Week record i sits at x = i + 1, and x 0 and x 1 hold hidden copies of the first
            // value, matching the week and blank labels.
            Measurement measurement = weeklyMeasurements[i - 1];

            
            // If a measurement exists then fetch the correct value
            
            if (measurement != null) {
                v = measurement.getWeight();
                
                if (tabIndex == 1) {
                    v = measurement.getHipOrChest();
                } else if (tabIndex == 2) {
                    v = measurement.getWaist();
                }
            } else {
                // A missing week counts as 0 in the label values.
                v = 0;
            }
            
            dataValues.add(Double.valueOf(v));
            
            if (i == 1) {
                data[0] = new GraphView.GraphViewData(0, v, false);
                data[1] = new GraphView.GraphViewData(1, v, false);
                
                firstValue = v;
            }
            
            // A missing week is plotted at the first week's value but hidden, so it gets no
            // segment or marker; if week one itself is missing, that value is 0.
            if (measurement == null) {
                v = firstValue;
            }
            
            // If the measurement is null then it is not visible
            data[i + 1] = new GraphView.GraphViewData(i + 1, v, (measurement != null));
        }

        // Vertical labels, highest value first
        Collections.sort(dataValues);
        
        // The values are sorted ascending and walked from the end, so labels run highest first. -1
        // seeds the duplicate check, zeros are skipped, and equal neighbours give one label: 0,
        // 178, 178, 180 yield 180.0 and 178.0.
        previous = -1;
        
        for (int i = dataValues.size() - 1; i >= 0; i--) {
            v = dataValues.get(i);
                    if (v != 0 && v != previous) {
                        
                        String vLabel = String.valueOf(v);
                        
                        if (tabIndex == 2) {
                            // Waist labels get an inch mark appended.
                            vLabel += "\""; 
                        }
                        
                        vLabels.add(vLabel);
                    }
            previous = v;
        }


        
        String[] verticalLabels = new String[vLabels.size()];
        vLabels.toArray(verticalLabels);
        
        GraphView.GraphViewSeries series = new GraphView.GraphViewSeries("", Color.rgb(255, 153, 51), data);
        
        LineGraphView graphView = new LineGraphView(getActivity(), "");
        // Fifteen labels: week and a blank for the two hidden points, then weeks 0 to 12.
        String[] horLabels = {"week", "", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
        graphView.setHorizontalLabels(horLabels);
        graphView.setVerticalLabels(verticalLabels);
        graphView.addSeries(series);
        graphView.setPointStyle(LineGraphView.LineGraphPointStyle.LINE_POINT_CIRCLE);

        // Adjust layout margins
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) graphView.getLayoutParams();
        // The cast above requires the new graph view to already carry LinearLayout params.
        params.setMargins(5, 20, 5, 0);
        graphView.setLayoutParams(params);
        
        _graphDetail.addView(graphView);
    }
    
}
