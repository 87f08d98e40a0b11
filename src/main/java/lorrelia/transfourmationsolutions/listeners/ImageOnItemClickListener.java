/*
 * Callback that receives the position and Image of a clicked item.
 */
package lorrelia.transfourmationsolutions.listeners;

import lorrelia.transfourmationsolutions.model.Image;

public interface ImageOnItemClickListener {
    public void imageOnItemClick(int position, Image image);
}
