/*
 * Groups one ImageView and one TextView as package-visible fields, with no behavior.
 */
package com.selrotra.tenement.utils;

import android.widget.ImageView;
import android.widget.TextView;

public class ImgTextWrapper
{
    ImageView imageView;  
    TextView textView;  
}
