/*
 * A Java class whose main, equals, toString, hashCode and clone call a function held in a private
 * Clojure var of namespace telrorel.core. Each instance method falls back to Object's behavior
 * when its var is unbound or null, while main throws instead. The static initializer interns the
 * vars, then loads the namespace, whose loading can bind them.
 */
package telrorel;

public class core {
  private static final clojure.lang.Var mainVar;
  private static final clojure.lang.Var equalsVar;
  private static final clojure.lang.Var toStringVar;
  private static final clojure.lang.Var hashCodeVar;
  private static final clojure.lang.Var cloneVar;

  public boolean equals(Object other)
  {
    if (equalsVar.isBound()) {
      final Object o = equalsVar.get();
      if (o != null)
      {
        // The function gets this and other, and must return a Boolean or the cast throws.
        return ((Boolean)((clojure.lang.IFn)o).invoke(this, other))
            .booleanValue();
      }
    }
    return super.equals(other);
  }

  public String toString()
  {
    if (toStringVar.isBound()) {
      final Object o = toStringVar.get();
      if (o != null)
        return (String)((clojure.lang.IFn)o).invoke(this);
    }
    return super.toString();
  }

  public int hashCode()
  {
    if (hashCodeVar.isBound()) {
      final Object o = hashCodeVar.get();
      // Any Number result is narrowed by intValue, so a Long 5000000000 yields 705032704.
      if (o != null)
         return ((Number)((clojure.lang.IFn)o).invoke(this)).intValue();
    }
    return super.hashCode();
  }

  public Object clone()
    throws CloneNotSupportedException
  {
    if (cloneVar.isBound()) {
      final Object o = cloneVar.get();
      if (o != null) {
        return ((clojure.lang.IFn)o).invoke(this);
      }
    }
    return super.clone();
  }

  public static void main(String[] args)
  {
    if (mainVar.isBound()) {
      final Object o = mainVar.get();
      // The args array becomes a seq whose elements are spread as separate arguments.
      if (o != null) {
        ((clojure.lang.IFn)o).applyTo(clojure.lang.RT.seq(args));
        return;
      }
    }
    throw new UnsupportedOperationException("telrorel.core/-main not defined");
  }

  static
  {
    // The vars are interned before the namespace is loaded so loading can define them.
    mainVar =
      clojure.lang.Var.internPrivate("telrorel.core", "-main");
    equalsVar =
      clojure.lang.Var.internPrivate("telrorel.core", "-equals");
    toStringVar =
      clojure.lang.Var.internPrivate("telrorel.core", "-toString");
    hashCodeVar = clojure.lang.Var.internPrivate("telrorel.core", "-hashCode");
    cloneVar =
      clojure.lang.Var.internPrivate("telrorel.core", "-clone");
    try
    {
      clojure.lang.Util.loadWithClass("/telrorel/core", core.class);
    } catch (Throwable t) { throw rethrow(t); }
  }

  /**
   * The unchecked cast lets checked throwables from loading escape unwrapped; this never returns
   * normally.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
  {
    throw ((T) t);
  }
}
