// Stand-in for the JPush SDK's TagAliasCallback: the answer to setAliasAndTags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int result, String alias, Set<String> tags);
}
