/*
 * Tests a class `core` whose main, equals, toString, hashCode and clone are expected to call
 * functions held in vars of the telrorel.core namespace, and to fall back to Object behaviour when
 * those vars are unbound. The helpers look up the private vars, bind them to freshly evaluated
 * Clojure source, and run main with *out* captured in a StringWriter. Tests that rebind vars
 * restore or unbind them in finally blocks, so other tests start from the same state.
 */
package telrorel;

import static org.junit.Assert.*;

import clojure.java.api.Clojure;
import clojure.lang.RT;
import clojure.lang.Var;
import java.io.StringWriter;
import org.junit.Test;

public class coreTest {
  private static Var var(String name) {
    return Var.internPrivate("telrorel.core", name);
  }

  private static void bind(String name, String fn) {
    // Evaluating the source with clojure.core/eval stores a compiled function as the var's root,
    // not the unevaluated form.
    var(name).bindRoot(Clojure.var("clojure.core", "eval").invoke(Clojure.read(fn)));
  }

  private static String run(String... args) {
    StringWriter out = new StringWriter();
    // The *out* binding is thread-local, and popping it in finally keeps an exception from main
    // from leaving it in place.
    Var.pushThreadBindings(RT.map(RT.OUT, out));
    try {
      core.main(args);
    } finally {
      Var.popThreadBindings();
    }
    return out.toString().trim();
  }

  @Test
  public void mainHandsEachArgumentToMain() {
    // Each argument stays one string, so "b c" is not split.
    assertEquals("(\"a\" \"b c\")", run("a", "b c"));
    assertEquals("nil", run());
  }

  @Test
  public void mainFailsWhenMainIsUnboundOrNil() {
    Var main = var("-main");
    // The original root is put back in finally so later tests still call the real -main.
    Object saved = main.getRawRoot();
    try {
      main.unbindRoot();
      assertMainUndefined();
      // A nil root must fail the same way as an unbound var.
      main.bindRoot(null);
      assertMainUndefined();
    } finally {
      main.bindRoot(saved);
    }
  }

  private static void assertMainUndefined() {
    assertEquals("telrorel.core/-main not defined",
        assertThrows(UnsupportedOperationException.class, () -> run()).getMessage());
  }

  @Test
  public void objectMethodsFallBackToObjectWhenUnbound() {
    core a = new core();
    assertTrue(a.equals(a));
    assertFalse(a.equals(new core()));
    assertEquals(System.identityHashCode(a), a.hashCode());
    assertEquals("telrorel.core@" + Integer.toHexString(a.hashCode()), a.toString());
    assertThrows(CloneNotSupportedException.class, a::clone);
  }

  @Test
  public void objectMethodsDeferToBoundFunctions() throws Exception {
    try {
      bind("-equals", "(fn [a b] (= (class a) (class b)))");
      bind("-toString", "(fn [_] \"a core\")");
      bind("-hashCode", "(fn [_] 42)");
      bind("-clone", "(fn [_] :copy)");
      core a = new core();
      assertTrue(a.equals(new core()));
      assertEquals("a core", a.toString());
      assertEquals(42, a.hashCode());
      assertEquals(Clojure.read(":copy"), a.clone());
      bind("-equals", "(fn [a b] 1)");
      // A non-Boolean result from -equals is expected to throw rather than be coerced to true or
      // false.
      assertThrows(ClassCastException.class, () -> a.equals(a));
    } finally {
      for (String name : new String[] {"-equals", "-toString", "-hashCode", "-clone"}) {
        var(name).unbindRoot();
      }
    }
  }
}
