package me.dm7.barcodescanner.zxing;

public final class R
{
  public static final class attr
  {
    public static final int shouldScaleToFill = 2130772130;
  }

  public static final class color
  {
    public static final int viewfinder_border = 2131427426;
    public static final int viewfinder_laser = 2131427427;
    public static final int viewfinder_mask = 2131427428;
  }

  public static final class integer
  {
    public static final int viewfinder_border_length = 2131230720;
    public static final int viewfinder_border_width = 2131230721;
  }

  public static final class styleable
  {
    public static final int[] BarcodeScannerView = { 2130772130 };
    public static final int BarcodeScannerView_shouldScaleToFill = 0;
  }
}
