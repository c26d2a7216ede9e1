package com.codbking.widget;

import java.util.Date;

/**
 * Stand-in for the codbking date picker's OnSureLisener (no registry serves it): told the picked
 * date when the confirm button is pressed.
 */
public interface OnSureLisener {
   void onSure(Date date);
}
