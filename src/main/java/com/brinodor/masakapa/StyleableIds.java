/*
 * Attribute arrays and indexes for the LoadingImageView and Museo styleables; each index constant
 * is its attribute's position in the matching array, so LoadingImageView_circleCrop is 2, the
 * third entry.
 */
package com.brinodor.masakapa;

public final class StyleableIds {

  public static final int[] LoadingImageView = new int[] {
      R.attr.imageAspectRatioAdjust,
      R.attr.imageAspectRatio,
      R.attr.circleCrop
    };

  public static final int LoadingImageView_circleCrop = 2;

  public static final int LoadingImageView_imageAspectRatio = 1;

  public static final int LoadingImageView_imageAspectRatioAdjust = 0;

  public static final int[] Museo = new int[] {
      R.attr.style
    };

  public static final int Museo_style = 0;
}
