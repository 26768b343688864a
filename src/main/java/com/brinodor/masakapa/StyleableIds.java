package com.brinodor.masakapa;

public final class StyleableIds {

  public static final int[] LoadingImageView = new int[] {
      0x7f010000,
      0x7f010001,
      0x7f010002
    };

  /**
   * Indexes into LoadingImageView above. circleCrop is its third entry.
   */
  public static final int LoadingImageView_circleCrop = 2;

  public static final int LoadingImageView_imageAspectRatio = 1;

  public static final int LoadingImageView_imageAspectRatioAdjust = 0;

  public static final int[] Museo = new int[] {
      0x7f010003
    };

  /**
   * Index into the one-element Museo array.
   */
  public static final int Museo_style = 0;
}
