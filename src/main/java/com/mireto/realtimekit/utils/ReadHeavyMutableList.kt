/*
 * Wraps a CopyOnWriteArrayList as a MutableList so readers never take the lock: reads delegate
 * directly, and each write runs under one ReentrantLock before delegating. Each write replaces the
 * backing array, so reads and iterators see a consistent snapshot, and the predicate-based
 * removeAll can apply a whole filtered result as one retainAll.
 */
package com.mireto.realtimekit.utils

import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * List backed by a [CopyOnWriteArrayList]: reads go straight to the list, writes are serialized by a lock.
 */
class ReadHeavyMutableList<T> : MutableList<T> {
  private val lock = ReentrantLock()
  private var internalList = CopyOnWriteArrayList<T>()

  override val size: Int
    get() = internalList.size

  override fun containsAll(elements: Collection<T>): Boolean {
    return internalList.containsAll(elements)
  }

  override fun contains(element: T): Boolean {
    return internalList.contains(element)
  }

  override fun get(index: Int): T {
    return internalList.get(index)
  }

  override fun indexOf(element: T): Int {
    return internalList.indexOf(element)
  }

  override fun isEmpty(): Boolean {
    return internalList.isEmpty()
  }

  override fun iterator(): MutableIterator<T> {
    // The iterator walks a snapshot taken at this call, so it never sees later writes and cannot
    // remove elements.
    return internalList.iterator()
  }

  override fun listIterator(): MutableListIterator<T> {
    return internalList.listIterator()
  }

  override fun listIterator(index: Int): MutableListIterator<T> {
    return internalList.listIterator(index)
  }

  override fun lastIndexOf(element: T): Int {
    return internalList.lastIndexOf(element)
  }

  override fun add(element: T): Boolean {
    return lock.withLock { internalList.add(element) }
  }

  override fun add(index: Int, element: T) {
    lock.withLock { internalList.add(index, element) }
  }

  override fun addAll(index: Int, elements: Collection<T>): Boolean {
    return lock.withLock { internalList.addAll(index, elements) }
  }

  override fun addAll(elements: Collection<T>): Boolean {
    return lock.withLock { internalList.addAll(elements) }
  }

  override fun clear() {
    lock.withLock { internalList.clear() }
  }

  override fun remove(element: T): Boolean {
    return lock.withLock { internalList.remove(element) }
  }

  override fun removeAll(elements: Collection<T>): Boolean {
    // Copying into a set makes each membership test a hash lookup as the backing list checks its
    // elements against it.
    return lock.withLock { internalList.removeAll(elements.toSet()) }
  }


  fun removeAll(predicate: (T) -> Boolean): Boolean {
    lock.withLock {
      val initialSize = internalList.size
      // Filters a private copy so the predicate runs outside the backing list; for [a, b, c] with
      // b matching, the copy becomes [a, c], and since its size 2 differs from 3, removal
      // proceeds.
      internalList.toMutableList().apply {
        this.removeIf { predicate(it) }
        if (this.size == initialSize) {
          return false
        }
        // Survivors are matched by reference, not equals, so only the exact instances the
        // predicate kept remain, even when other elements are equal to them.
        val kept = Collections.newSetFromMap(IdentityHashMap<T, Boolean>())
        kept.addAll(this)
        internalList.retainAll(kept)
      }
      return true
    }
  }

  override fun removeAt(index: Int): T {
    return lock.withLock { internalList.removeAt(index) }
  }

  override fun retainAll(elements: Collection<T>): Boolean {
    return lock.withLock { internalList.retainAll(elements.toSet()) }
  }

  override fun set(index: Int, element: T): T {
    return lock.withLock { internalList.set(index, element) }
  }

  override fun subList(fromIndex: Int, toIndex: Int): MutableList<T> {
    // Returns a detached copy; changes to it never reach this list.
    return internalList.subList(fromIndex, toIndex).toMutableList()
  }

  /**
   * Returns the backing list itself, so callers see later writes, though each iteration is a
   * snapshot.
   */
  fun toSafeList(): List<T> {
    return internalList
  }

}
