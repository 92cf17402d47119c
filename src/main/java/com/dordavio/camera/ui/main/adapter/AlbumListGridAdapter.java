/*
 * Fills a grid of album cells for one group of an expandable list from a list of AlbumInfo,
 * reusing cell views through a Holder kept as the view's tag. Each cell shows a cover, a name, the
 * hidden-album markers for hidden albums, and the sharer's name for albums whose user id differs
 * from the stored "user_id". Covers load through GlideHelp; on error the image is downloaded and
 * shown with Glide. The cover URL is kept as a tag keyed by R.id.album_cover so that rebinding a
 * cell to the same URL skips the load. Clicks on the cell and on the hidden marker go to the
 * listener with this adapter's group position and the item position.
 */
package com.dordavio.camera.ui.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.net.filedownload.ImageDownloadUtils;
import com.dordavio.camera.net.imageload.BitmapCallBack;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.album.model.AlbumInfo;
import com.dordavio.camera.ui.view.listview.ExpandableListViewClickHelp;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

public class AlbumListGridAdapter extends BaseAdapter {
  private Context mContext;
  private ArrayList<AlbumInfo> infos;

  /**
   * Caches the child views of one cell so getView doesn't look them up again on each rebind.
   */
  private class Holder{
    private RoundedImageView album_cover;
    private TextView album_name;
    private TextView hidden_album;
    private LinearLayout parent_layout;
    private ImageView album_hiddened;
    private TextView owner_name;

  }

  private ExpandableListViewClickHelp clickedListener;
  /**
   * Passed back in every click callback so the listener knows which group of the expandable list
   * the cell belongs to.
   */
  private int groupPosition;

  public AlbumListGridAdapter(Context context, ArrayList<AlbumInfo> infos, int groupPosition,
      ExpandableListViewClickHelp clickedListener) {
    this.mContext = context;
    this.infos = infos;
    this.clickedListener = clickedListener;
    this.groupPosition = groupPosition;
  }

  @Override public int getCount() {
    return infos.size();
  }

  @Override public Object getItem(int i) {
    // getView reads from infos directly, so getItem and getItemId are not used for binding.
    return null;
  }

  @Override public long getItemId(int i) {
    return 0;
  }

  @Override public View getView(final int position, View convertView, ViewGroup viewGroup) {
    Holder holder;
    if (convertView == null) {
      holder = new Holder();
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album_list_child, null);
      holder.album_cover = convertView.findViewById(R.id.album_cover);
      holder.album_name = convertView.findViewById(R.id.album_name);
      holder.parent_layout = convertView.findViewById(R.id.parent_layout);
      holder.hidden_album = convertView.findViewById(R.id.hidden_album);
      holder.album_hiddened = convertView.findViewById(R.id.album_hiddened);
      holder.owner_name = convertView.findViewById(R.id.owner_name);

      convertView.setTag(holder);
    } else {
      holder = (Holder) convertView.getTag();
    }

    AlbumInfo info = infos.get(position);

    // ALBUM_TYPE_HIDDEN shows both hidden markers. Both branches set visibility explicitly because
    // recycled views keep the previous state.
    if (info.getAlbumtype() == AlbumInfo.ALBUM_TYPE_HIDDEN){
      //隐藏相册
      holder.hidden_album.setVisibility(View.VISIBLE);
      holder.album_hiddened.setVisibility(View.VISIBLE);
    }else {
      holder.hidden_album.setVisibility(View.GONE);
      holder.album_hiddened.setVisibility(View.GONE);
    }

    // A new listener is attached on each bind to capture the current position; a recycled view
    // would otherwise report the position it had before.
    holder.hidden_album.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
         clickedListener.onItemChildViewClick(view,groupPosition,position);
      }
    });

    String userid = SharedPreferenceUtil.getStringFromSp("user_id");
    if (userid.equals(info.getUserid())){
      holder.owner_name.setVisibility(View.GONE);
    }else {
      if (info.getOwner() != null){
        holder.owner_name.setVisibility(View.VISIBLE);
        // TextUtils.nullStrToStr picks between the owner's nickname and username for the label.
        holder.owner_name.setText("共享人："+ TextUtils.nullStrToStr(info.getOwner().getNickname(),info.getOwner().getUsername()));
      }else{
        holder.owner_name.setVisibility(View.GONE);
      }
    }

    if (TextUtils.isStrNull(info.getAlbumcover())){
      holder.album_cover.setImageResource(R.mipmap.album_cover_loading_image);
      // The tag is cleared so that a later non-empty cover on this recycled view is not skipped by
      // the equality check below.
      holder.album_cover.setTag(R.id.album_cover, null);
    }else {
      // The load is skipped when this view already shows this URL; the tag is only written after a
      // successful load.
      if (!info.getAlbumcover().equals(holder.album_cover.getTag(R.id.album_cover))){
        GlideHelp.loadImageAsBitmap(mContext, info.getAlbumcover(), R.mipmap.album_cover_loading_image, new BitmapCallBack() {
          @Override
          public void success(Bitmap bitmap) {
            holder.album_cover.setImageBitmap(bitmap);
            holder.album_cover.setTag(R.id.album_cover,info.getAlbumcover());
          }

          //直接下载影像显示
          @Override public void error(String error) {
            // Shows the placeholder and clears the tag before falling back to a direct download.
            holder.album_cover.setImageResource(R.mipmap.album_cover_loading_image);
            holder.album_cover.setTag(R.id.album_cover, null);
            dowloadImageToShow(info.getAlbumcover(),holder.album_cover);
          }
        });

      }
    }

    holder.album_name.setText(TextUtils.nullStrToStr(info.getAlbumname(), "未命名相册"));
    holder.parent_layout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        clickedListener.onItemChildViewClick(view,groupPosition,position);
      }
    });

    return convertView;
  }


  private void dowloadImageToShow(String imageUrl,ImageView imageView) {
    ImageDownloadUtils.downLoadFile(imageUrl, new ImageDownloadUtils.IDownloadCallback() {
      @Override public void onSuccess(String imagePath) {

        RequestOptions options = new RequestOptions().skipMemoryCache(true)
            .priority(Priority.NORMAL)
            .fitCenter()
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL);

        // mContext must be a MainActivity; Glide.with throws for a destroyed activity, so a
        // download that finishes after the screen closes is dropped.
        if (((MainActivity) mContext).isDestroyed()) {
          return;
        }

        Glide.with(((MainActivity) mContext))
            .asBitmap()
            .load(imagePath)
            .apply(options)//设置option
            .into(imageView);

        // The key is the view's id, which for the cover view is R.id.album_cover, so getView's tag
        // check sees this URL on the next bind.
        imageView.setTag(imageView.getId(),imageUrl);
      }

      // On failure the placeholder set in the error branch stays in place.
      @Override public void onFail() {


      }
    });
  }

}
