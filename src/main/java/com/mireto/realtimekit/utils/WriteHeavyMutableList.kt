/*
 * A thread-safe mutable list that wraps an ordinary list and runs every read and write under one
 * lock. Mutators change the shared list in place. Iterators, list iterators, sub-lists,
 * toSafeList, filter and map all build new lists from the contents as they stood at the time of
 * the call. The predicate helpers find, filter, any and none, and the find-then-change helpers
 * replaceFirst, updateFirst and removeFirst, hold the lock for the whole search, so no other
 * thread can change the list between the match and the change.
 */
package com.mireto.realtimekit.utils

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * A thread-safe, write-heavy, but not real-time safe mutable list.
 *
 * This class safely mutates the list under locks; iterators and sub-lists are snapshot copies.
 */
class WriteHeavyMutableList<T> : MutableList<T> {

    /**
     * Because ReentrantLock is reentrant, a lambda passed to find, filter or updateFirst may call
     * back into this list on the same thread without deadlocking, but other threads wait until it
     * returns.
     */
    private val lock = ReentrantLock()

    private val internalList = mutableListOf<T>()

    override fun clear() = lock.withLock { internalList.clear() }

    override fun add(element: T): Boolean = lock.withLock {
        internalList.add(element)
    }

    override val size: Int get() = lock.withLock { internalList.size }

    override fun contains(element: T): Boolean = lock.withLock { internalList.contains(element) }

    override fun addAll(elements: Collection<T>): Boolean = lock.withLock { internalList.addAll(elements) }

    override fun containsAll(elements: Collection<T>): Boolean =
        lock.withLock { internalList.containsAll(elements) }

    override fun isEmpty(): Boolean = lock.withLock { internalList.isEmpty() }

    /**
     * The iterator walks a copy, so its remove changes only the copy and never this list, and
     * later writes to this list are not seen by it.
     */
    override fun iterator(): MutableIterator<T> = lock.withLock { internalList.toMutableList().iterator() }

    override fun add(index: Int, element: T) = lock.withLock { internalList.add(index, element) }

    override fun addAll(index: Int, elements: Collection<T>): Boolean =
        lock.withLock { internalList.addAll(index, elements) }

    override fun get(index: Int): T = lock.withLock { internalList[index] }

    override fun indexOf(element: T): Int = lock.withLock { internalList.indexOf(element) }

    override fun lastIndexOf(element: T): Int = lock.withLock { internalList.lastIndexOf(element) }

    override fun listIterator(): MutableListIterator<T> =
        lock.withLock { internalList.toMutableList().listIterator() }

    override fun listIterator(index: Int): MutableListIterator<T> =
        lock.withLock { internalList.toMutableList().listIterator(index) }

    override fun remove(element: T): Boolean = lock.withLock { internalList.remove(element) }

    override fun removeAll(elements: Collection<T>): Boolean =
        lock.withLock { internalList.removeAll(elements) }

    override fun removeAt(index: Int): T = lock.withLock { internalList.removeAt(index) }

    override fun retainAll(elements: Collection<T>): Boolean =
        lock.withLock { internalList.retainAll(elements) }

    override fun set(index: Int, element: T): T = lock.withLock { internalList.set(index, element) }

    /**
     * Unlike a standard subList, this returns a separate copy, so writes to it never reach this
     * list.
     */
    override fun subList(fromIndex: Int, toIndex: Int): MutableList<T> =
        lock.withLock { internalList.subList(fromIndex, toIndex).toMutableList() }

    fun toSafeList(): List<T> = lock.withLock { internalList.toList() }

    fun find(function: (T) -> Boolean): T? = lock.withLock {
        for (item in internalList) {
            // This return leaves find from inside the inline withLock block, and withLock still
            // releases the lock in its finally.
            if (function(item)) return item
        }
        return null
    }

    fun filter(function: (T) -> Boolean): List<T> = lock.withLock {
        mutableListOf<T>().also { list ->
            for (item in internalList) {
                if (function(item)) list.add(item)
            }
        }
    }

    /**
     * Replaces the first element matching [predicate] with [replacement].
     *
     * @return `true` if an element was replaced, `false` if no match was found.
     */
    fun replaceFirst(predicate: (T) -> Boolean, replacement: T): Boolean = lock.withLock {
        // indexOfFirst returns -1 when nothing matches, which is what the index >= 0 check below
        // tests for.
        val index = internalList.indexOfFirst(predicate)
        if (index >= 0) {
            internalList[index] = replacement
            true
        } else {
            false
        }
    }

    /**
     * Finds the first element matching [predicate] and replaces it by applying [transform].
     *
     * @return The transformed (replaced) element, or `null` if no match was found.
     */
    fun updateFirst(predicate: (T) -> Boolean, transform: (T) -> T): T? = lock.withLock {
        val index = internalList.indexOfFirst(predicate)
        if (index >= 0) {
            // Both transform and the write happen under the lock, so the element cannot change in
            // between. For [a, b] with a predicate that matches b, index is 1 and slot 1 becomes
            // transform(b).
            val newValue = transform(internalList[index])
            internalList[index] = newValue
            newValue
        } else {
            null
        }
    }

    /**
     * Removes the first element matching [predicate].
     *
     * @return The removed element, or `null` if no match was found.
     */
    fun removeFirst(predicate: (T) -> Boolean): T? = lock.withLock {
        val index = internalList.indexOfFirst(predicate)
        // removeAt returns the element it removed, so that element becomes the result of the call.
        if (index >= 0) internalList.removeAt(index) else null
    }

    fun any(function: (T) -> Boolean): Boolean = lock.withLock {
        for (item in internalList) {
            if (function(item)) return true
        }
        return false
    }

    fun <R> map(function: (T) -> R): List<R> = lock.withLock {
        internalList.map(function)
    }

    fun none(function: (T) -> Boolean): Boolean = lock.withLock {
        for (item in internalList) {
            // On an empty list the loop never runs and the call returns true.
            if (function(item)) return false
        }
        return true
    }
}
