/*
 * Two-outcome callback: success carries a T result, and failed carries a K result.
 */
package com.ui.core;

import com.IPublic;

public interface CommonListener<T, K> extends IPublic {
	void success(T result);

	void failed(K result);
}
