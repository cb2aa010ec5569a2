/*
 * Shows a list of Link objects through LinkAdapter. The links and a play flag travel in the
 * fragment arguments, so they are restored when the fragment is recreated. Instances must come
 * from newInstance: onCreate reads the list back, and onCreateView reads the flag, which defaults
 * to false.
 */
package com.ralledor.maxis7567.mrmovie.post;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralledor.maxis7567.mrmovie.R;
import com.ralledor.maxis7567.mrmovie.model.Link;

import java.io.Serializable;
import java.util.List;

public class LinksFragment extends Fragment {
    private View view;
    private Context context;
    private List<Link> links;

    public static LinksFragment newInstance(List<Link> links, Boolean play) {
        LinksFragment fragment = new LinksFragment();
        Bundle bundle = new Bundle();
        // The cast needs the list's runtime class to implement Serializable; any other list throws
        // ClassCastException here.
        bundle.putSerializable("link", (Serializable) links);
        // play must not be null, because the Boolean is unboxed for putBoolean.
        bundle.putBoolean("play", play);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        if (getArguments() != null) {
            links = (List<Link>) getArguments().getSerializable("link");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_links, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.frag_link_rec);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The flag is read here rather than stored in a field, and it decides the button mode of
        // every row.
        recyclerView.setAdapter(new LinkAdapter(context, links, getArguments().getBoolean("play", false)));
        return view;
    }


}
