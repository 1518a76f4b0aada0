/*
 * Checks that the holder built for a parent uses its FrameLayout as the item view, sized
 * MATCH_PARENT both ways with state saving turned off.
 */
package com.drasazo;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PagerViewHolderTest {

  @Test
  public void createBuildsFullSizePageThatSavesNoState() {
    PagerViewHolder holder = PagerViewHolder.Companion.create(new FrameLayout(RuntimeEnvironment.getApplication()));
    FrameLayout page = holder.getLayout();
    assertSame(holder.itemView, page);
    assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.getLayoutParams().width);
    assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.getLayoutParams().height);
    // With saving disabled, the page is left out of the view hierarchy's saved state.
    assertFalse(page.isSaveEnabled());
  }
}
