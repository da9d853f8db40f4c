// Stand-in for the record view library's OnBasketAnimationEnd.
package com.devlomi.record_view;

public interface OnBasketAnimationEnd {
    void onAnimationEnd();
}
