/*
 * Builds the graph screen from four stored measurements and inspects the points and labels of the
 * weight and waist graphs. It reads them by reflection on GraphView's private fields, so renaming
 * _series, values, _verticalLabels or _horizontalLabels breaks these helpers.
 */
package com.rallavel.favao.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavel.favao.R;
import com.rallavel.favao.TestSupport;
import com.rallavel.favao.api.data.DataRepository;
import com.rallavel.favao.api.domain.Measurement;
import com.rallavel.favao.api.graphing.GraphView;
import com.rallavel.favao.api.graphing.LineGraphView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraphsFragmentActivityTest {

    @Test
    public void graphsAreBuiltFromTheLatestMeasurementOfEachWeek() throws Exception {
        DataRepository repository = TestSupport.repository();
        // Male settings make the chest the second tab's title.
        repository.setSettings(0, 0, "Male", "Gym", "Beginner", "Daily");
        repository.saveMeasurements(new Measurement(0, 7, 80, 34, 40));
        // Week 1 has two entries; only the day-7 value, 79, appears on the graph, not 79.5 from
        // day 2.
        repository.saveMeasurements(new Measurement(1, 2, 79.5, 33.5, 39.5));
        repository.saveMeasurements(new Measurement(1, 7, 79, 33, 39));
        repository.saveMeasurements(new Measurement(12, 7, 75, 31, 38));
        GraphsFragmentActivity activity = Robolectric.setupActivity(GraphsFragmentActivity.class);

        assertEquals("CHEST", ((TextView) activity.findViewById(R.id.tab2_title)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.tab_pager);
        assertEquals(3, pager.getAdapter().getCount());

        GraphView weight = graph(pager, 0);
        GraphView.GraphViewData[] points = series(weight);
        // Fifteen points, one per horizontal label: x equals the index and week w sits at x w + 2,
        // so week 0 is at 2 and week 12 at 14.
        assertEquals(15, points.length);
        assertPoint(points[2], 2, 80, true);
        assertPoint(points[3], 3, 79, true);
        // Week 2 has no measurement, so its point is hidden; its y of 80 adds nothing to the
        // vertical range.
        assertPoint(points[4], 4, 80, false);
        assertPoint(points[14], 14, 75, true);
        assertFalse(points[0].isVisible);
        // The labels are the visible weights, highest first, which GraphView draws from top to
        // bottom.
        assertArrayEquals(new String[] { "80.0", "79.0", "75.0" }, (String[]) field(weight, "_verticalLabels"));
        assertArrayEquals(new String[] { "week", "", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" },
                (String[]) field(weight, "_horizontalLabels"));

        // The third page is made current first so that its fragment has a view to search.
        pager.setCurrentItem(2);
        GraphView waist = graph(pager, 2);
        assertPoint(series(waist)[3], 3, 33, true);
        assertArrayEquals(new String[] { "34.0\"", "33.0\"", "31.0\"" }, (String[]) field(waist, "_verticalLabels"));
        assertTrue(waist instanceof LineGraphView);
    }

    private static GraphView graph(ViewPager pager, int index) {
        // The graph is the first child of the page's graph_detail container.
        ViewGroup detail = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.graph_detail);
        return (GraphView) detail.getChildAt(0);
    }

    private static GraphView.GraphViewData[] series(GraphView graph) throws Exception {
        List<?> series = (List<?>) field(graph, "_series");
        // Each graph must hold exactly one series.
        assertEquals(1, series.size());
        Field values = GraphView.GraphViewSeries.class.getDeclaredField("values");
        values.setAccessible(true);
        return (GraphView.GraphViewData[]) values.get(series.get(0));
    }

    private static Object field(GraphView graph, String name) throws Exception {
        Field field = GraphView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(graph);
    }

    private static void assertPoint(GraphView.GraphViewData point, double x, double y, boolean visible) {
        assertEquals(x, point.valueX, 0);
        assertEquals(y, point.valueY, 0);
        assertEquals(visible, point.isVisible);
    }
}
