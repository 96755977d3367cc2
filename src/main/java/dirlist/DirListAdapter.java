/*
 * Lists scanned photo folders with the album list's rows. setData swaps in the folder lists and
 * refreshes the view, and getDirName reuses the album-name lookup.
 */
package dirlist;

import android.content.Context;

import org.obvivex.lib.service.ImageMediaItem;

import java.util.List;

import album.AlbumListAdapter;
import mediascan.DirInfo;

/** The photo folders of a scan, listed as AlbumListAdapter lists albums. */
public class DirListAdapter extends AlbumListAdapter {
    public DirListAdapter(Context context) {
        super(context);
    }

    /**
     * Only folders is stored; the adapter shows one row per inner list.
     */
    public void setData(DirInfo dirs, List<List<ImageMediaItem>> folders) {
        this.albums = folders;
        notifyDataSetChanged();
    }

    public String getDirName(int position) {
        return getAlbumName(position);
    }
}
