/*
 * Test helpers that read the goods screens' lists row by row. A RecyclerView is measured and laid
 * out so its rows become children. Tab pages are found by their fragment's "type" argument, and
 * rows are matched on the text of their tv_title. fetch reads a whole URL body as one string,
 * which the tests use on preview pages and on uploaded image URLs.
 */
package com.solsalin.shanwo_shangjia.goods;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Reads the goods screens' lists as a user sees them. */
final class Screens {

    private Screens() {
    }

    /** The rows of a list, laid out. */
    static List<View> rows(RecyclerView list) {
        // Measuring and laying out into a 480 by 8000 box is what makes the adapter's rows exist
        // as children. Only children present after layout are returned, so rows beyond that height
        // would be left out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The rows of the page whose type argument is given. */
    static List<View> rows(FragmentActivity activity, String type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without arguments are skipped, and the first one whose type matches is
            // used. If none matches, the test fails with an AssertionError.
            if (fragment.getArguments() != null && type.equals(fragment.getArguments().getString("type"))) {
                return rows((RecyclerView) fragment.getView().findViewById(R.id.recyclerview));
            }
        }
        throw new AssertionError("no page " + type);
    }

    /** The titles of those rows, space separated. */
    static String names(FragmentActivity activity, String type) {
        StringBuilder out = new StringBuilder();
        for (View row : rows(activity, type)) {
            TextView title = row.findViewById(R.id.tv_title);
            // Rows with no title add nothing. trim drops the trailing space, so a page with no
            // titled rows yields "".
            out.append(title == null ? "" : title.getText() + " ");
        }
        return out.toString().trim();
    }

    /** The row of that page whose title is the name. */
    static View row(FragmentActivity activity, String type, String name) {
        for (View row : rows(activity, type)) {
            TextView title = row.findViewById(R.id.tv_title);
            // The match is exact: contentEquals compares the whole shown text with the name.
            if (title != null && name.contentEquals(title.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name + " in " + names(activity, type));
    }




    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes next() return the whole stream, decoded as UTF-8, as one
            // token. An empty body throws NoSuchElementException rather than returning "".
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }
}
