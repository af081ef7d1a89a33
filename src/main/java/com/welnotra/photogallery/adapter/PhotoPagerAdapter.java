/*
 * Builds one PhotoDetailFragment per photo for a ViewPager. getItem passes the language number and
 * the photo to each fragment through a Bundle with fixed keys, and the page count and page titles
 * come from the same list.
 */
package com.welnotra.photogallery.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.welnotra.photogallery.fragment.PhotoDetailFragment;
import com.welnotra.photogallery.model.PhotoModel;

import java.util.ArrayList;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    private int languageNo;
    private ArrayList<PhotoModel> photos;

    public PhotoPagerAdapter(FragmentManager fm, int languageNo, ArrayList<PhotoModel> photos) {
        super(fm);
        this.languageNo = languageNo;
        this.photos = photos;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call creates a new fragment. The state-saving base class holds only the pages near
        // the current one, and it saves and restores the state of pages that are dropped.
        PhotoDetailFragment fragment = new PhotoDetailFragment();
        PhotoModel photo = photos.get(position);
        Bundle b = new Bundle();
        b.putInt("arg_language_no", languageNo);
        // The photo is stored with putSerializable under "arg_photo_model", and the language
        // number under "arg_language_no"; PhotoDetailFragment must read the same keys.
        b.putSerializable("arg_photo_model", photo);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        PhotoModel photo = photos.get(position);
        return photo.getTitle();
    }
}
