/*
 * Independent sample methods with no fields or shared state. Some return a fresh Date, some read
 * System.currentTimeMillis repeatedly and print which way the clock moved, some throw a checked
 * Exception and rethrow it wrapped in a RuntimeException, some print a greeting, and some spin an
 * empty ten-step loop. Methods of the same kind have identical bodies, so they can be called in
 * any order and any one stands for the rest.
 */
package com.vellalor.decibelmeter.ui.sample;

import java.util.Date;

public class MiscSamples {

  /**
   * Never returns normally: the checked Exception thrown in the try is caught at once and rethrown
   * as the cause of an unchecked RuntimeException. So no throws clause is needed, and callers
   * recover the original via getCause().
   */
  void throwWrappedFailure1() {
      try {
          throw new Exception("Failed");
      }
      catch (Exception e) {
          throw new RuntimeException(e);
      }
  }
  /**
   * Each call allocates a new Date set to the clock reading at construction, so two calls never
   * return the same object.
   */
  Date currentDate1() {
      return new Date();
  }
  /**
   * Compares a saved clock reading with later ones; the output depends only on how the wall clock
   * moved between reads.
   */
  void checkClockDirection1() {
      long beforeRun = System.currentTimeMillis();
          // Each branch condition reads the clock again, so the if and the else-if compare
          // different readings. With beforeRun at 1000, a first reread of 1000 fails the less-than
          // test, a second reread of 1001 then fails equality, and the forward message prints.
          if( System.currentTimeMillis() < beforeRun ) {
              System.out.println("Time travelling, woo hoo!");
          }
          else if( System.currentTimeMillis() == beforeRun ) {
              System.out.println("Time stood still!");
          }
          else {
              System.out.println("Ok, time still moving forward");
          }
  }
  /**
   * Static and ignores args entirely; it prints Hello followed by the line separator to standard
   * output.
   */
  public static void printGreeting1(String[] args) {
      System.out.println("Hello");
    }
  Date currentDate2() {
      return new Date();
  }
  public static void printGreeting2(String[] args) {
      System.out.println("Hello");
  }
  void checkClockDirection2() {
      long beforeRun = System.currentTimeMillis();
          // A reading below beforeRun is possible only if the system wall clock is set back
          // between reads, since currentTimeMillis is not monotonic.
          if( System.currentTimeMillis() < beforeRun ) {
              System.out.println("Time travelling, woo hoo!");
          }
          else if( System.currentTimeMillis() == beforeRun ) {
              System.out.println("Time stood still!");
          }
          else {
              System.out.println("Ok, time still moving forward");
          }
  }
  public static void printGreeting3(String[] args) {
      System.out.println("Hello");
  }
  void checkClockDirection3() {
      long beforeRun = System.currentTimeMillis();
          // The equality branch is reached only when the first reread is not behind beforeRun and
          // the second reread still matches it exactly.
          if( System.currentTimeMillis() < beforeRun ) {
              System.out.println("Time travelling, woo hoo!");
          }
          else if( System.currentTimeMillis() == beforeRun ) {
              System.out.println("Time stood still!");
          }
          else {
              System.out.println("Ok, time still moving forward");
          }
  }
  /**
   * The RuntimeException built from a cause takes the cause's toString as its message, so it reads
   * java.lang.Exception: Failed.
   */
  void throwWrappedFailure2() {
      try {
          throw new Exception("Failed");
      }
      catch (Exception e) {
          throw new RuntimeException(e);
      }
  }
  public static void printGreeting4(String[] args) {
      System.out.println("Hello");
  }
  public static void printGreeting5(String[] args) {
      System.out.println("Hello");
  }
  public static void printGreeting6(String[] args) {
      System.out.println("Hello");
  }
  /**
   * Date wraps epoch milliseconds; the value is fixed at construction and does not advance after
   * return.
   */
  Date currentDate3() {
      return new Date();
  }
  public static void printGreeting7(String[] args) {
      System.out.println("Hello");
  }
  Date currentDate4() {
      return new Date();
  }
  void checkClockDirection4() {
      // beforeRun is the baseline in epoch milliseconds; it is read once and never updated.
      long beforeRun = System.currentTimeMillis();
          if( System.currentTimeMillis() < beforeRun ) {
              System.out.println("Time travelling, woo hoo!");
          }
          else if( System.currentTimeMillis() == beforeRun ) {
              System.out.println("Time stood still!");
          }
          else {
              System.out.println("Ok, time still moving forward");
          }
  }
  /**
   * The try block always throws, so control always reaches the catch, and the method never reaches
   * the end of its void body.
   */
  void throwWrappedFailure3() {
      try {
          throw new Exception("Failed");
      }
      catch (Exception e) {
          throw new RuntimeException(e);
      }
  }
  /**
   * args may be null or empty without effect, since the parameter is never read.
   */
  public static void printGreeting8(String[] args) {
      System.out.println("Hello");
  }
  void checkClockDirection5() {
      long beforeRun = System.currentTimeMillis();
          if( System.currentTimeMillis() < beforeRun ) {
              System.out.println("Time travelling, woo hoo!");
          }
          else if( System.currentTimeMillis() == beforeRun ) {
              System.out.println("Time stood still!");
          }
          else {
              System.out.println("Ok, time still moving forward");
          }
  }
  void throwWrappedFailure4() {
      try {
          throw new Exception("Failed");
      }
      catch (Exception e) {
          throw new RuntimeException(e);
      }
  }
  void checkClockDirection6() {
      long beforeRun = System.currentTimeMillis();
          // No branch returns or throws; exactly one of the three messages prints per call.
          if( System.currentTimeMillis() < beforeRun ) {
              System.out.println("Time travelling, woo hoo!");
          }
          else if( System.currentTimeMillis() == beforeRun ) {
              System.out.println("Time stood still!");
          }
          else {
              System.out.println("Ok, time still moving forward");
          }
  }
  /**
   * Returns a mutable Date, but a fresh one each call, so a caller that changes it with setTime
   * affects only its own instance.
   */
  Date currentDate5() {
      return new Date();
  }
  void checkClockDirection7() {
      long beforeRun = System.currentTimeMillis();
          if( System.currentTimeMillis() < beforeRun ) {
              System.out.println("Time travelling, woo hoo!");
          }
          else if( System.currentTimeMillis() == beforeRun ) {
              System.out.println("Time stood still!");
          }
          else {
              System.out.println("Ok, time still moving forward");
          }
  }
  public static void printGreeting9(String[] args) {
      System.out.println("Hello");
  }
  Date currentDate6() {
      return new Date();
  }
  /**
   * Checked exceptions from the try become unchecked here. A caller catching Exception still
   * receives the RuntimeException, with the original one level down.
   */
  void throwWrappedFailure5() {
      try {
          throw new Exception("Failed");
      }
      catch (Exception e) {
          throw new RuntimeException(e);
      }
  }
  void throwWrappedFailure6() {
      try {
          throw new Exception("Failed");
      }
      catch (Exception e) {
          throw new RuntimeException(e);
      }
  }
  /**
   * Output goes through System.out, so it can be captured with System.setOut when testing.
   */
  public static void printGreeting10(String[] args) {
      System.out.println("Hello");
  }
  Date currentDate7() {
      return new Date();
  }
  void checkClockDirection8() {
      long beforeRun = System.currentTimeMillis();
          if( System.currentTimeMillis() < beforeRun ) {
              System.out.println("Time travelling, woo hoo!");
          }
          else if( System.currentTimeMillis() == beforeRun ) {
              System.out.println("Time stood still!");
          }
          else {
              System.out.println("Ok, time still moving forward");
          }
  }
  void checkClockDirection9() {
      long beforeRun = System.currentTimeMillis();
          // There are three outcomes: a reread earlier than beforeRun, equal to it on the second
          // reread, or later. For example, beforeRun 1000 then a reread of 999 prints the
          // time-travel line.
          if( System.currentTimeMillis() < beforeRun ) {
              System.out.println("Time travelling, woo hoo!");
          }
          else if( System.currentTimeMillis() == beforeRun ) {
              System.out.println("Time stood still!");
          }
          else {
              System.out.println("Ok, time still moving forward");
          }
  }
  Date currentDate8() {
      return new Date();
  }
  void checkClockDirection10() {
      long beforeRun = System.currentTimeMillis();
          if( System.currentTimeMillis() < beforeRun ) {
              System.out.println("Time travelling, woo hoo!");
          }
          else if( System.currentTimeMillis() == beforeRun ) {
              System.out.println("Time stood still!");
          }
          else {
              System.out.println("Ok, time still moving forward");
          }
  }
  void throwWrappedFailure7() {
      try {
          throw new Exception("Failed");
      }
      catch (Exception e) {
          throw new RuntimeException(e);
      }
  }
  public static void printGreeting11(String[] args) {
      System.out.println("Hello");
  }
  void checkClockDirection11() {
      long beforeRun = System.currentTimeMillis();
          if( System.currentTimeMillis() < beforeRun ) {
              System.out.println("Time travelling, woo hoo!");
          }
          else if( System.currentTimeMillis() == beforeRun ) {
              System.out.println("Time stood still!");
          }
          else {
              System.out.println("Ok, time still moving forward");
          }
  }
  void throwWrappedFailure8() {
      try {
          // The message Failed is carried by the inner Exception, not by the RuntimeException
          // wrapper.
          throw new Exception("Failed");
      }
      catch (Exception e) {
          throw new RuntimeException(e);
      }
  }
  void checkClockDirection12() {
      long beforeRun = System.currentTimeMillis();
          if( System.currentTimeMillis() < beforeRun ) {
              System.out.println("Time travelling, woo hoo!");
          }
          else if( System.currentTimeMillis() == beforeRun ) {
              System.out.println("Time stood still!");
          }
          else {
              System.out.println("Ok, time still moving forward");
          }
  }
  void throwWrappedFailure9() {
      try {
          throw new Exception("Failed");
      }
      catch (Exception e) {
          throw new RuntimeException(e);
      }
  }
  public static void printGreeting12(String[] args) {
      System.out.println("Hello");
  }
  void checkClockDirection13() {
      long beforeRun = System.currentTimeMillis();
          if( System.currentTimeMillis() < beforeRun ) {
              System.out.println("Time travelling, woo hoo!");
          }
          else if( System.currentTimeMillis() == beforeRun ) {
              System.out.println("Time stood still!");
          }
          else {
              System.out.println("Ok, time still moving forward");
          }
  }
  void checkClockDirection14() {
      long beforeRun = System.currentTimeMillis();
          if( System.currentTimeMillis() < beforeRun ) {
              System.out.println("Time travelling, woo hoo!");
          }
          else if( System.currentTimeMillis() == beforeRun ) {
              System.out.println("Time stood still!");
          }
          else {
              System.out.println("Ok, time still moving forward");
          }
  }
  void throwWrappedFailure10() {
      try {
          throw new Exception("Failed");
      }
      catch (Exception e) {
          throw new RuntimeException(e);
      }
  }
  Date currentDate9() {
      return new Date();
  }
  void checkClockDirection15() {
      long beforeRun = System.currentTimeMillis();
          if( System.currentTimeMillis() < beforeRun ) {
              System.out.println("Time travelling, woo hoo!");
          }
          else if( System.currentTimeMillis() == beforeRun ) {
              System.out.println("Time stood still!");
          }
          else {
              System.out.println("Ok, time still moving forward");
          }
  }
  public static void printGreeting13(String[] args) {
      System.out.println("Hello");
  }
  /**
   * Counts i from 0 to 9, ten passes with an empty body; i is local and nothing outside the loop
   * changes.
   */
  void runEmptyLoop1() {
      for (int i = 0;i<10;i=i+1) {
          // do nothing.
      }
  }
  void runEmptyLoop2() {
      for (int i = 0;i<10;i=i+1) {
          // do nothing.
      }
  }
  void runEmptyLoop3() {
      for (int i = 0;i<10;i=i+1) {
          // do nothing.
      }
  }
  void runEmptyLoop4() {
      for (int i = 0;i<10;i=i+1) {
          // do nothing.
      }
  }
  /**
   * No side effects and no return value; the only work is the ten comparisons and increments.
   */
  void runEmptyLoop5() {
      for (int i = 0;i<10;i=i+1) {
          // do nothing.
      }
  }
  void runEmptyLoop6() {
      for (int i = 0;i<10;i=i+1) {
          // do nothing.
      }
  }
  void runEmptyLoop7() {
      for (int i = 0;i<10;i=i+1) {
          // do nothing.
      }
  }
  void runEmptyLoop8() {
      for (int i = 0;i<10;i=i+1) {
          // do nothing.
      }
  }
  void runEmptyLoop9() {
      for (int i = 0;i<10;i=i+1) {
          // do nothing.
      }
  }
  void runEmptyLoop10() {
      for (int i = 0;i<10;i=i+1) {
          // do nothing.
      }
  }
  void runEmptyLoop11() {
      for (int i = 0;i<10;i=i+1) {
          // do nothing.
      }
  }
  /**
   * With i starting at 0 and the bound 10, the condition is checked eleven times and fails on the
   * eleventh, when i equals 10.
   */
  void runEmptyLoop12() {
      for (int i = 0;i<10;i=i+1) {
          // do nothing.
      }
  }
}
