/*
 * Singly linked list of Actor objects chained through their next field, with a count of how many
 * were added. add() appends at the tail and refuses an actor whose id is already present, except
 * ids -1 and -2, which may repeat. sort() reorders the chain in place by ascending getBottom(),
 * and clear() unlinks every node.
 */
package unnamed;

public final class RoleList {

  public Actor head;
  public int count;

  public final void add(Actor s) {
    // The first actor becomes the head with no id check.
    if (head == null) {
      head = s;
      if (GameConfig.debugOn) {
        System.out.println("add new role");
      }
    } else {
      if ((s.id == -1
              || s.id == -2
              || findById(s.id) == null)) {
        if (GameConfig.debugOn) {
          System.out.println(" not contain "+ s.id);
        }
        Actor last = tail();
        last.next = s;
      } else {
          if (GameConfig.debugOn) {
              System.out.println(" already contain ");
          }
          return;
      }
    }
    // count grows only when an actor is actually linked in; a rejected duplicate returns before
    // this line.
    ++count;
  }

  private Actor tail() {
      Actor last;
    if ((last = this.head).next == null) {
      return last;
    } else{
      while (last.next != null) {
          last = last.next;
      }

      return last;
    }
  }

  /**
   * Returns the first actor with a matching id, or null after a debug message.
   */
  public final Actor findById(int id) {
      Actor role;
     role = this.head;

    while (role != null) {
      if (role.id == id) {
        return role;
      }

      role = role.next;
    }

      if(GameConfig.debugOn)
        System.out.println("Sprite get null of id "+id);

    return null;
  }

  // Selection sort of the linked list by bottom edge
  public final void sort() {
    Actor current;
    if ((current = this.head) == null) {
      return;
    }
    Actor sortedTail = null;
    Actor beforeMin = null;
    Actor min;
    // Each pass finds the smallest bottom in the unsorted part starting at current and swaps that
    // node into current's place. Example: bottoms 5,3,4 become 3,5,4, then 3,4,5.
    while (current.next != null) {
      min = current;
      for (Actor probe = current; probe.next != null; probe = probe.next) {
        // The strict comparison keeps the earliest of several equal minimums; beforeMin is only
        // updated when min changes, so it always points at the node just before min.
        if (min.getBottom() > probe.next.getBottom()) {
          beforeMin = probe;
          min = probe.next;
        }
      }

      if (current != min) {
        if (current == this.head) {
          this.head = min;
        } else {
          sortedTail.next = min;
        }

        Actor afterMin = min.next;
        // When min follows current directly, the two are swapped by relinking just them. Otherwise
        // min takes current's place and current moves into min's old slot after beforeMin.
        if (current.next == min) {
          min.next = current;
          current.next = afterMin;
        } else {
          min.next = current.next;
          beforeMin.next = current;
          current.next = afterMin;
        }
      }

      // min is now the last sorted node; the next pass starts right after it.
      sortedTail = min;
      current = min.next;
    }
  }

    public final void clear() {
      if(head==null)
          return;

      // Each link is cut so the dropped actors no longer point at one another; head.next is
      // cleared separately after the loop.
      for (Actor a = head.next, n; a != null; a = n) {
        n = a.next;
        a.next = null;
      }
      head.next=null;
      head=null;
      this.count=0;
    }

}
