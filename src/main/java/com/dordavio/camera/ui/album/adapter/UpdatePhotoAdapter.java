/*
 * Backs a RecyclerView for editing one photo's details. Position 0 is a title bar with a back
 * button, position 1 shows the photo, its metadata and an editable text, and position 2 holds the
 * style picker, present only while isShowTextStyleList is set. Edits to the text are kept in
 * photoNewContent, which survives rebinding and is read back through getPhotoNewContent. The
 * keyboard, size and type buttons act as one choice group: refreshTextStyleCheckImage clears all
 * three icons before the clicked one is marked. The size and type buttons also hide the keyboard
 * and scroll to the picker row.
 */
package com.dordavio.camera.ui.album.adapter;

import android.support.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavio.camera.app.App;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.album.model.PhotoContentStyle;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

/**
 * 照片详情 修改时 的adapter
 */
public class UpdatePhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private BaseActivity mContext;
    private ListViewClickHelp listViewClickHelp;

    /**
     * View types, which also equal the row positions: 0 is the title, 1 the photo, 2 the style
     * picker.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_STTYLE_CHECK = 2;

    private RecyclerView recycler;
    private AlbumPhotoInfo photoInfo;//要修改详情的照片实体
    private ArrayList<PhotoContentStyle> infos;//照片内容的样式列表

    /**
     * Null until the user changes the text; after that it holds the trimmed text, which later
     * binds show instead of the original content.
     */
    private String photoNewContent;// 照片修改后的最新的数据
    /**
     * Read by getItemCount. Setting it does not notify, so the caller must refresh the list for
     * the picker row to appear or go.
     */
    private boolean isShowTextStyleList;//是否显示颜色和 字体 选择框

    private LayoutInflater inflater;

    public UpdatePhotoAdapter(RecyclerView recycler, BaseActivity mContext, AlbumPhotoInfo photoInfo, ArrayList<PhotoContentStyle> infos) {
        this.mContext = mContext;
        this.photoInfo = photoInfo;
        this.infos = infos;
        this.recycler = recycler;
        inflater = LayoutInflater.from(mContext);
    }

    public void setListViewClickHelp(ListViewClickHelp listViewClickHelp) {
        this.listViewClickHelp = listViewClickHelp;
    }

    public void setShowTextStyleList(boolean showTextStyleList) {
        this.isShowTextStyleList = showTextStyleList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TITLE:
                View titleView = inflater.inflate(R.layout.include_title_layout, null);
                return new TitleHolder(titleView);

            case TYPE_PHOTO:
                View photoView = inflater.inflate(R.layout.item_update_photo_layout, null);
                return new PhotoHolder(photoView);

            case TYPE_STTYLE_CHECK:
                View textView = inflater.inflate(R.layout.item_photo_content_style_check, null);
                return new TextStyleListHolder(textView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleHolder) {
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.title_back_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the adapter position, which is 0 for the title row.
                    listViewClickHelp.onItemChildViewClick(v, position);
                }
            });
        } else if (holder instanceof PhotoHolder) {
            PhotoHolder photoHolder = (PhotoHolder) holder;
            // The photo image is requested again on every bind of this row.
            GlideHelp.downloadImage(mContext, photoInfo.getPhotourl(), photoHolder.photo_image,
                    R.mipmap.user_photo_loading_image, R.mipmap.user_photo_loading_image);

            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the EditText rather than s and trims it, so leading and trailing
                    // spaces are not kept.
                    photoNewContent = photoHolder.photo_content.getText().toString().trim();

                }
            };

            // The previous watcher is removed before setText so the text set here is not recorded
            // as an edit and watchers do not pile up on a reused holder. The new watcher is added
            // after setText so only the user's changes reach photoNewContent.
            if (photoHolder.contentWatcher != null) {
                photoHolder.photo_content.removeTextChangedListener(photoHolder.contentWatcher);
            }
            // Shows the edited text if there is one; otherwise it shows the stored content, with
            // null turned into an empty string.
            photoHolder.photo_content.setText(photoNewContent != null ? photoNewContent
                    : TextUtils.nullStrToStr(photoInfo.getPhotocontent(), ""));
            photoHolder.photo_content.addTextChangedListener(watcher);
            photoHolder.contentWatcher = watcher;

            photoHolder.photo_address.setText(TextUtils.nullStrToStr(photoInfo.getDistrict(), ""));
            photoHolder.update_user.setText("by:" + TextUtils.nullStrToStr(photoInfo.getCreateName(), ""));
            photoHolder.photo_time.setText(DateUtils.getPhotoDetailDay(photoInfo.getPhototime()));

            // Gaining focus only shows the style bar; no code here hides it again.
            photoHolder.photo_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        photoHolder.text_style.setVisibility(View.VISIBLE);
                    }
                }
            });

            /**************键盘输入     处理**********************/
            photoHolder.keyboards.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.getInstance().showInputMethod(mContext);
                    refreshTextStyleCheckImage(photoHolder);
                    photoHolder.keyboards.setImageResource(R.mipmap.keyboards_image_checked);
                }
            });

            /**************字号输入     处理**********************/
            photoHolder.text_size.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshTextStyleCheckImage(photoHolder);
                    App.getInstance().hiddenInputMethod(mContext);
                    // TYPE_STTYLE_CHECK is used as a position here, which works because the picker
                    // row sits at position 2.
                    recycler.scrollToPosition(TYPE_STTYLE_CHECK);
                    photoHolder.text_size.setImageResource(R.mipmap.text_size_image_checked);

                }
            });

            /**************字体输入     处理**********************/
            photoHolder.text_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshTextStyleCheckImage(photoHolder);
                    recycler.scrollToPosition(TYPE_STTYLE_CHECK);
                    App.getInstance().hiddenInputMethod(mContext);
                    photoHolder.text_type.setImageResource(R.mipmap.text_type_image_checked);

                }
            });


            /**************确认修改按钮**********************/
            photoHolder.update_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });


        } else if (holder instanceof TextStyleListHolder) {
        }
    }

    /**
     * Resets all three buttons to unchecked. Each click handler calls this first and then marks
     * its own button, so only one shows as checked.
     */
    private void refreshTextStyleCheckImage(PhotoHolder photoHolder) {
        photoHolder.keyboards.setImageResource(R.mipmap.keyboards_image_nochecked);
        photoHolder.text_type.setImageResource(R.mipmap.text_type_image_nochecked);
        photoHolder.text_size.setImageResource(R.mipmap.text_size_image_nochecked);
    }

    @Override
    public int getItemCount() {
        // The title and photo rows always exist; the picker row adds a third.
        if (isShowTextStyleList) {
            return 3;
        }
        return 2;
    }

    public String getPhotoNewContent() {
        return photoNewContent;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 1 equals TYPE_TITLE + TYPE_PHOTO (0 + 1), and any later position is the picker
        // row.
        if (position == 0) {
            return TYPE_TITLE;
        } else if (position == TYPE_TITLE + TYPE_PHOTO) {
            return TYPE_PHOTO;
        }
        return TYPE_STTYLE_CHECK;
    }

    //照片颜色和 字号的 选择框
    private class TextStyleListHolder extends RecyclerView.ViewHolder {
        public TextStyleListHolder(View itemView) {
            super(itemView);
        }
    }

    private class PhotoHolder extends RecyclerView.ViewHolder {
        private ImageView photo_image;
        private TextView photo_address;
        private TextView photo_time;
        private TextView update_user;
        private EditText photo_content;

        private ImageView keyboards;
        private ImageView text_type;
        private ImageView text_size;
        private ImageView update_sure;
        private LinearLayout text_style;
        /**
         * The watcher currently attached to photo_content, kept so the next bind can remove it
         * before adding its own.
         */
        private TextWatcher contentWatcher;

        public PhotoHolder(View view) {
            super(view);
            photo_image = (ImageView) view.findViewById(R.id.photo_image);
            photo_address = (TextView) view.findViewById(R.id.photo_address);
            photo_time = (TextView) view.findViewById(R.id.photo_time);
            update_user = (TextView) view.findViewById(R.id.update_user);
            photo_content = (EditText) view.findViewById(R.id.photo_content);

            keyboards = (ImageView) view.findViewById(R.id.keyboards);
            text_type = (ImageView) view.findViewById(R.id.text_type);
            text_size = (ImageView) view.findViewById(R.id.text_size);
            update_sure = (ImageView) view.findViewById(R.id.update_sure);
            text_style = (LinearLayout) view.findViewById(R.id.text_style);
        }
    }

    private class TitleHolder extends RecyclerView.ViewHolder {

        private ImageView title_back_image;

        public TitleHolder(View view) {
            super(view);
            title_back_image = (ImageView) view.findViewById(R.id.title_back_image);
        }
    }
}
