package com.ralledor.maxis7567.mrmovie.tools;

import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;

/**
 * Loads images through Picasso. An empty or missing URL clears the view, or shows the placeholder
 * when one is given; so does a failed load.
 */
public class Picasso {

    public static void load(String url, ImageView imageView) {
        request(url).into(imageView);
    }

    public static void load(String url, ImageView imageView, int placeholder) {
        request(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    private static RequestCreator request(String url) {
        return com.squareup.picasso.Picasso.get().load(url == null || url.isEmpty() ? null : url);
    }
}
