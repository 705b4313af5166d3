// Stand-in for the host application's ContextAllowed (see README): the contexts an IP may be
// assigned to, here every context of the MCU in one split.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContextAllowed {
	private final IP ip;

	ContextAllowed(IP ip) {
		this.ip = ip;
	}

	public List<ContextSplit> getSplits() {
		return Collections.singletonList(new ContextSplit(ip.getMcu().getContexts()));
	}

	public List<Context> getContextsContainingIP() {
		List<Context> containing = new ArrayList<>();
		for (Context context : ip.getMcu().getContexts()) {
			if (context.isIPSelected(ip)) {
				containing.add(context);
			}
		}
		return containing;
	}

	public static class ContextSplit {
		private final List<Context> contexts;

		ContextSplit(List<Context> contexts) {
			this.contexts = contexts;
		}

		public List<Context> getContexts() {
			return contexts;
		}
	}
}
