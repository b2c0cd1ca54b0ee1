/*
 * Gives typed access to the views of one pop-up list item. The inflate overloads build the item
 * layout and pass its root to bind, which fetches the text view and the logo image by ID and keeps
 * them with the card root. The one-argument inflate returns a view that is not attached to any
 * parent.
 */
package com.yz.file.picker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.yz.file.picker.R;

public final class ItemPopUpBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialTextView mtvText;

  @NonNull
  public final ShapeableImageView sivLogo;

  private ItemPopUpBinding(@NonNull MaterialCardView rootView, @NonNull MaterialTextView mtvText,
      @NonNull ShapeableImageView sivLogo) {
    this.rootView = rootView;
    this.mtvText = mtvText;
    this.sivLogo = sivLogo;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPopUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPopUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the root take that parent's layout params without
    // being added. Adding only follows when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_pop_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPopUpBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so breaking out leaves id holding the first child that
    // was not found.
    missingId: {
      id = R.id.mtvText;
      MaterialTextView mtvText = ViewBindings.findChildViewById(rootView, id);
      if (mtvText == null) {
        break missingId;
      }

      id = R.id.sivLogo;
      ShapeableImageView sivLogo = ViewBindings.findChildViewById(rootView, id);
      if (sivLogo == null) {
        break missingId;
      }

      return new ItemPopUpBinding((MaterialCardView) rootView, mtvText, sivLogo);
    }
    // The numeric ID left in id is turned back into its resource name, so the exception names the
    // missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
