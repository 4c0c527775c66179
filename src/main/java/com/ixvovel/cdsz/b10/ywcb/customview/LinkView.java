/*
 * A TextView that shows HTML and swaps each link span for a clickable span with the same range.
 * The clickable span calls the listener instead of opening the address.
 */
package com.ixvovel.cdsz.b10.ywcb.customview;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 文字中的<a>标签显示为链接，点击链接时通知OnLinkClickListener（不打开网址）。
 */
public class LinkView extends TextView {

	public interface OnLinkClickListener {
		void onLinkClick(View v);
	}

	private OnLinkClickListener linkClickListener;

	public LinkView(Context context) {
		super(context);
	}

	public LinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLinkClickListener(OnLinkClickListener linkClickListener) {
		this.linkClickListener = linkClickListener;
	}

	public void setLinkText(String text) {
		// Html.fromHtml turns each <a href> into a URLSpan, which is what the loop below finds.
		SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(text));
		for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
			int start = builder.getSpanStart(span);
			int end = builder.getSpanEnd(span);
			// The URLSpan is removed so a tap does not open the address as well.
			builder.removeSpan(span);
			builder.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (linkClickListener != null) {
						// The listener is read at click time, so setting it after setLinkText
						// still works. With no listener, a tap does nothing.
						linkClickListener.onLinkClick(widget);
					}
				}
			}, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(builder);
		// Without LinkMovementMethod, clickable spans receive no taps.
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
