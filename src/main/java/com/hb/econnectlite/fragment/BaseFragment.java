/*
 * Base fragment for screens hosted in a VideoViewActivity. It caches the host activity and swaps
 * fragments into the host's R.id.container. It also shows short toasts and builds the option list
 * for VLC playback. onCreate fills the cache, and replaceFragment uses the lazy getter when the
 * cache is still empty.
 */
package com.hb.econnectlite.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hb.econnectlite.R;
import com.hb.econnectlite.VideoViewActivity;

import java.util.ArrayList;

public class BaseFragment extends Fragment {
    public VideoViewActivity videoViewActivity;

    /**
     * Lazily casts and caches the host activity. A host that is not a VideoViewActivity throws
     * ClassCastException here. Before attach, getActivity() returns null, so the cache stays null
     * and the next call tries again.
     */
    public synchronized VideoViewActivity getVideoViewActivity() {
        if (videoViewActivity == null) {
            videoViewActivity = (VideoViewActivity) getActivity();

        }
        return videoViewActivity;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getVideoViewActivity();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * isCancel and canBack go straight to the host's replaceFragment, and the target container is
     * always R.id.container.
     */
    public void replaceFragment(final Fragment fragment, boolean isCancel, boolean canBack) {
        if (videoViewActivity != null) {
            videoViewActivity.replaceFragment(fragment, R.id.container, isCancel, canBack);
        } else {
            getVideoViewActivity().replaceFragment(fragment, R.id.container, isCancel, canBack);
        }

    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    /**
     * Shows msg in a short toast.
     */
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * @return VLC options: RTSP over TCP, without dropping late frames
     */
    public ArrayList<String> getVLCOptions() {
        ArrayList<String> options = new ArrayList<>();
        options.add("--rtsp-tcp");
        options.add("--no-drop-late-frames");
        return options;
    }
}
