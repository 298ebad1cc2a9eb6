// Stand-in for the auto image slider library (com.smarteist.autoimageslider, SliderLayout API), which no
// package registry here serves. The indicator style; the app only asks for FILL.
package com.smarteist.autoimageslider;

public enum IndicatorAnimations {
    FILL
}
