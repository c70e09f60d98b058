/*
 * Looks up the required grid view by its id in the given source, casts it and stores it in the
 * fragment's gvPhotoWall field; unbind sets that field back to null.
 */
package com.taltator.mqedt.view;

import android.view.View;

import butterknife.ButterKnife;

import com.taltator.mqedt.R;
import com.taltator.mqedt.widget.XGridView;

public class MaterialAlbumFragment$$ViewBinder<T extends com.taltator.mqedt.view.MaterialAlbumFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gvPhotoWall, "field 'gvPhotoWall'");
    target.gvPhotoWall = finder.castView(view, R.id.gvPhotoWall, "field 'gvPhotoWall'");
  }

  @Override
  public void unbind(T target) {
    target.gvPhotoWall = null;
  }
}
