package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's Platform: a named share target, and the parameters of one share (no
 * platform is linked in, so nothing reads them).
 */
public abstract class Platform {
	public abstract String getName();

	public static class ShareParams {
		public void setTitle(String title) {
		}

		public void setText(String text) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setUrl(String url) {
		}

		public void setShareType(int shareType) {
		}
	}
}
