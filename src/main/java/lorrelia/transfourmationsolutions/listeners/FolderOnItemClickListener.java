/*
 * Callback that receives the position and Folder of a clicked item.
 */
package lorrelia.transfourmationsolutions.listeners;

import lorrelia.transfourmationsolutions.model.Folder;

public interface FolderOnItemClickListener {
    public void folderOnItemClick(int position, Folder folder);
}
