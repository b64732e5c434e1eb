package com.renvovia.jxzx.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cc.zuv.android.manager.WinMan;
import cc.zuv.lang.StringUtils;

import com.renvovia.jxzx.activity.showgridviewpic.PhotoView;
import com.renvovia.jxzx.activity.showgridviewpic.PhotoViewAttacher;
import com.renvovia.jxzx.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowserAdapter extends PagerAdapter {
    private List<String> imagelist = new ArrayList<String>();
    private boolean isLocal;
    private ImageBrowserListener ibListener;
    private Context context;

    /**
     * Keeps the caller's list itself, and isLocal applies to every path in it.
     */
    public ImageBrowserAdapter(Context context, List<String> imagelist, boolean isLocal) {
        this.imagelist = imagelist;
        this.isLocal = isLocal;
        this.context = context;
    }

    @Override
    public int getCount() {
        return imagelist != null ? imagelist.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages,
        // so a removed image disappears and later pages move to their new paths.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own PhotoView, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        PhotoView photoView = new PhotoView(container.getContext());

        String photo = imagelist.get(position);

        // Only a path that passes StringUtils.NotEmpty is loaded, added to the container and
        // size-capped.
        if (StringUtils.NotEmpty(photo)) {

            String prefix = isLocal ? "file://" : "";

            AsyncImageLoader.getInstance().displayImage(prefix + photo, photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //set max W  ,H
            WinMan winman = new WinMan(context);
            // Caps the view at the default width and height that WinMan reports.
            photoView.setMaxWidth(winman.getDefaultWidth());
            photoView.setMaxHeight(winman.getDefaultHeight());
        }

        // Taps go through onIpzClick, which does nothing until a listener has been set.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                onIpzClick();
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onIlClick();
                return false;
            }
        });
        return photoView;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the PhotoView that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    public interface ImageBrowserListener {
        public void onIPZClick();

        public void onILClick();
    }

    /**
     * The listener is optional; while it is null, taps on pages are ignored.
     */
    public void setImageBrowserListener(ImageBrowserListener ibListener) {
        this.ibListener = ibListener;
    }

    private void onIpzClick() {
        if (ibListener != null) {
            ibListener.onIPZClick();
        }
    }

    private void onIlClick() {

    }

    public void setImageList(List<String> imagelist) {
        this.imagelist = imagelist;
    }

    public List<String>  getImagelist() {
    	return imagelist;
    }

    /**
     * set images
     * 
     * @param imagelist
     */
    public void setImagelist(List<String>  imagelist) {
        this.imagelist = imagelist;
    }

    /**
     * remove image
     * 
     * @param position
     */
    public void removeImage(int position) {
        // Removes the path only when position is below the count, and notifies either way; for
        // example, with 3 images, removing index 1 moves the old index 2 to index 1.
        if (imagelist != null && getCount() > position) {
            imagelist.remove(position);
        }

        notifyDataSetChanged();
    }
}
