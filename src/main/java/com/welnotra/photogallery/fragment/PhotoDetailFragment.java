/*
 * Shows one photo with a share action and a download toggle whose label and icon follow the
 * photo's status. The host activity must implement PhotoAdapterCallback. onAttach casts the
 * context to it, and updateViews and the three click handlers call through it. onDetach clears it,
 * after which the handlers do nothing. onCreateView finds the views and wires image, share and
 * download clicks to the handlers. It then reads the language number and photo from the arguments
 * and calls updateViews once.
 */
package com.welnotra.photogallery.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnotra.photogallery.R;
import com.welnotra.photogallery.callback.PhotoAdapterCallback;
import com.welnotra.photogallery.components.ImageLoaderHelper;
import com.welnotra.photogallery.model.PhotoModel;

public class PhotoDetailFragment extends Fragment {

    private static final String TAG = PhotoDetailFragment.class.getSimpleName();
    private ImageView photoView;
    private ProgressBar progressBar;
    private ImageView downloadIcon;
    private TextView downloadLabel;
    private PhotoModel photo;
    /**
     * Read from the arguments and passed unchanged to ImageLoaderHelper together with the photo
     * number.
     */
    private int languageNo;
    private PhotoAdapterCallback callbacks;

    /**
     * The status string comes from the callback, keyed by the photo's number.
     * "photo_downloading" offers Cancel; "photo_available" loads the stored copy and offers
     * Delete. Anything else loads from imageUrl and offers Download. getPhotoTitle must not return
     * null here.
     */
    private void updateViews(){
        int photoNo = photo.getNumber();
        String checkId = callbacks.getPhotoTitle(photoNo);

        // In the downloading case the image and progress bar are left as they are; only the label
        // and icon change.
        if(checkId.equals("photo_downloading")){
            downloadLabel.setText("Cancel");
            downloadIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_clear_black_48dp));
        } else if(checkId.equals("photo_available")){
            ImageLoaderHelper.loadPhotoWithPlaceholder(getActivity(), photoView, progressBar, photoNo, languageNo, R.drawable.thumbnail, null);
            downloadLabel.setText("Delete");
            downloadIcon.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_delete_black_48dp));
        } else {
            // The image is hidden first. TextUtils.isEmpty treats null and "" alike, and for
            // either no load starts: the progress bar is hidden and the thumbnail drawable is
            // shown instead.
            photoView.setVisibility(View.GONE);
            String imageUrl = photo.getImageUrl();
            if(TextUtils.isEmpty(imageUrl)){
                progressBar.setVisibility(View.GONE);
                photoView.setVisibility(View.VISIBLE);
                photoView.setImageDrawable(getResources().getDrawable(R.drawable.thumbnail));
            } else {
                ImageLoaderHelper.loadPhoto(getActivity(), photoView, progressBar, photoNo, languageNo, imageUrl);
            }
            downloadLabel.setText("Download");
            downloadIcon.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_file_download_black_48dp));
        }
    }

    /**
     * Each handler checks callbacks because onDetach sets it to null, so a click after detaching
     * is a no-op.
     */
    private void onShareClicked(View v){
        if(callbacks != null){
            callbacks.onPhotoLongClick(photo);
        }
    }

    /**
     * The label and icon views go to the callback along with the photo, so the callback can update
     * them after a click; this fragment does not call updateViews again itself.
     */
    private void onDownloadClicked(View v){
        if(callbacks != null){
            callbacks.bindPhotoViews(photo, downloadLabel, downloadIcon);
        }
    }

    private void onImageClicked(View v){
        if(callbacks != null){
            callbacks.onPhotoClick(v, photo);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here, at attach time, rather than
            // at the first callback use.
            callbacks = (PhotoAdapterCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement FragmentDetailCallbacks.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Obtain the UI components of the detail view
        View view = inflater.inflate(R.layout.fragment_image_detail, container, false);
        photoView = (ImageView) view.findViewById(R.id.touchImageViewImageDetail);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarImageDetail);
        downloadIcon = (ImageView) view.findViewById(R.id.imageViewDetailDownload);
        downloadLabel = (TextView) view.findViewById(R.id.textViewDetailDownload);
        View shareView = view.findViewById(R.id.viewClickDetailShare);
        View downloadView = view.findViewById(R.id.viewClickDetailDownload);

        // Inject click handlers into elements of the view
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClicked(v);
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClicked(v);
            }
        });
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDownloadClicked(v);
            }
        });

        // Obtain which photo to display from the arguments. Update the UI
        Bundle bundle = getArguments();
        // getArguments must not be null. A missing key gives language 0 and a null photo, which
        // updateViews then dereferences.
        languageNo = bundle.getInt("arg_language_no");
        photo = (PhotoModel) bundle.getSerializable("arg_photo_model");
        // Must come after photo and languageNo are read; callbacks is already set because onAttach
        // runs before onCreateView.
        updateViews();

        return view;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means the fragment no longer holds the activity once detached.
        callbacks = null;
    }
}
