/*
 * Null-tolerant wrappers around common collection operations: a null collection acts as empty, and
 * the mutators skip null arguments.
 */
package com.brivezo.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 集合工具，所有方法都接受 null
 */
public class CollectionUtil {

	public static int size(Collection<?> c) {
		return c == null ? 0 : c.size();
	}

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
		if (list != null) {
			Collections.sort(list, comparator);
		}
	}

	/** 越界或列表为空时返回 null */
	public static <T> T get(List<T> list, int index) {
		// Example: for a list of 3 items, index 3 or -1 gives null, and so does any index on a
		// null list.
		if (list == null || index < 0 || index >= list.size()) {
			return null;
		}
		return list.get(index);
	}

	public static <T> void addAll(Collection<T> dst, Collection<? extends T> src) {
		if (dst != null && src != null) {
			dst.addAll(src);
		}
	}
}
