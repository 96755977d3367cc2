/*
 * Shows each album of a media scan as a list row with a cover thumbnail and a "name (count)"
 * label. setData replaces the whole album list. In each album, the first photo past a leading
 * camera tile serves as both cover and name source. Thumbnails come from the LRU cache, and a path
 * tag on the cover view keeps late bitmaps out of recycled rows.
 */
package album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miribex.libadphotoselect.R;

import org.obvivex.lib.loader.LocalImageLoaderLruCache;
import org.obvivex.lib.service.ImageMediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mediascan.MediaScanResult;

/** The albums of a scan: a row shows the newest photo, the album's name and its size. */
public class AlbumListAdapter extends BaseAdapter {
    protected final Context context;
    /**
     * Each inner list needs a photo after any leading camera tile, since newest() reads index 0 or
     * 1.
     */
    protected List<List<ImageMediaItem>> albums = new ArrayList<>();

    public AlbumListAdapter(Context context) {
        this.context = context;
    }

    public void setListView(ListView listView) {
        listView.setAdapter(this);
    }

    /**
     * Swapping the list and notifying redraws every row.
     */
    public void setData(MediaScanResult result, List<List<ImageMediaItem>> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The folder's name. */
    public String getAlbumName(int position) {
        // The cover photo's parent folder, so /sdcard/DCIM/Camera/a.jpg gives "Camera".
        return new File(newest(albums.get(position)).getPath()).getParentFile().getName();
    }

    /** The album's first photo, past the camera tile that a single selector may put in front. */
    private static ImageMediaItem newest(List<ImageMediaItem> album) {
        return album.get(0).isCameraItem() ? album.get(1) : album.get(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.photo_album_item, parent, false);
        List<ImageMediaItem> album = albums.get(position);
        ((TextView) row.findViewById(R.id.album_name)).setText(getAlbumName(position) + " (" + album.size() + ")");
        ImageView cover = row.findViewById(R.id.album_cover);
        ImageMediaItem photo = newest(album);
        // The cache returns what it has now, and the callback sets the bitmap later only while the
        // view's tag still holds this path.
        cover.setImageBitmap(LocalImageLoaderLruCache.getInstance().loadThumbnail(context, photo, 120, 30, (bitmap, path) -> {
            if (path.equals(cover.getTag())) cover.setImageBitmap(bitmap);
        }));
        // The tag is set right after the request, and a row reused for another album gets a new
        // path, so a stale bitmap fails the tag check.
        cover.setTag(photo.getPath());
        return row;
    }

    public void dispose() {
        // An empty list makes getCount() 0, so the list shows no rows.
        albums = new ArrayList<>();
    }
}
