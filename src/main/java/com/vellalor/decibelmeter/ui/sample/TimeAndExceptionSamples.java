/*
 * Free-standing samples with no fields: fresh Date values, a repeated clock comparison that prints
 * its verdict, a checked exception rethrown inside a RuntimeException, a static Hello printer, and
 * empty counting loops. Nothing is shared between methods, so none depends on another having run,
 * and methods of one kind behave identically.
 */
package com.vellalor.decibelmeter.ui.sample;

import java.util.Date;

public class TimeAndExceptionSamples {
  /**
   * Returns a new Date holding the clock value at the moment of the call; nothing is cached
   * between calls.
   */
  Date currentDate() {
      return new Date();
  }
  /**
   * Ignores its args parameter and writes Hello plus a line separator to System.out.
   */
  public static void printGreeting1(String[] args) {
      System.out.println("Hello");
  }
  /**
   * Prints one of three messages depending on whether later clock readings are below, equal to or
   * above beforeRun.
   */
  void checkClockDirection1() {
      long beforeRun = System.currentTimeMillis();
          // The clock is read here, separately from the else-if's own read. With beforeRun 5000
          // and this read 4999 after the wall clock is set back, the time-travel line prints.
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
   * Always ends by throwing: the inner Exception with message Failed becomes the cause of the
   * RuntimeException, which escapes without a throws declaration.
   */
  void throwWrappedFailure1() {
      try {
          throw new Exception("Failed");
      }
      catch (Exception e) {
          throw new RuntimeException(e);
      }
  }
  void throwWrappedFailure2() {
      try {
          throw new Exception("Failed");
      }
      catch (Exception e) {
          throw new RuntimeException(e);
      }
  }
  /**
   * Callers that want the original failure must unwrap it with getCause(); catching Exception
   * alone sees only the wrapper.
   */
  void throwWrappedFailure3() {
      try {
          throw new Exception("Failed");
      }
      catch (Exception e) {
          throw new RuntimeException(e);
      }
  }
  void checkClockDirection2() {
      long beforeRun = System.currentTimeMillis();
          // The else-if does not reuse this reading; if this read equals beforeRun, the next read
          // decides between equal and forward.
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
   * Date is mutable, but a fresh instance per call means no caller shares state with another.
   */
  Date currentDate2() {
      return new Date();
  }
  void checkClockDirection3() {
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
  void checkClockDirection4() {
      long beforeRun = System.currentTimeMillis();
          // With beforeRun 7000 and both rereads 7000, the less-than test fails, the equality test
          // passes and Time stood still prints.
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
  void checkClockDirection5() {
      long beforeRun = System.currentTimeMillis();
          // System.currentTimeMillis is wall-clock time and can be adjusted, which is the only way
          // the less-than branch can be taken.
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
   * Static, so it is called without an instance; the args array is never touched, so null is
   * accepted.
   */
  public static void printGreeting2(String[] args) {
      System.out.println("Hello");
  }
  void checkClockDirection6() {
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
  Date currentDate3() {
      return new Date();
  }
  /**
   * The try block cannot complete normally, so the catch runs on every call and rethrows.
   */
  void throwWrappedFailure4() {
      try {
          throw new Exception("Failed");
      }
      catch (Exception e) {
          throw new RuntimeException(e);
      }
  }
  public static void printGreeting3(String[] args) {
      System.out.println("Hello");
  }
  void checkClockDirection7() {
      long beforeRun = System.currentTimeMillis();
          // Exactly one println runs per call, chosen by the if/else-if/else chain.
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
   * The RuntimeException's message comes from the cause's toString, giving java.lang.Exception:
   * Failed.
   */
  void throwWrappedFailure5() {
      try {
          throw new Exception("Failed");
      }
      catch (Exception e) {
          throw new RuntimeException(e);
      }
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
  /**
   * Precision is milliseconds, the same unit the clock samples compare.
   */
  Date currentDate4() {
      return new Date();
  }
  public static void printGreeting4(String[] args) {
      System.out.println("Hello");
  }
  void throwWrappedFailure6() {
      try {
          throw new Exception("Failed");
      }
      catch (Exception e) {
          throw new RuntimeException(e);
      }
  }
  Date currentDate5() {
      return new Date();
  }
  public static void printGreeting5(String[] args) {
      System.out.println("Hello");
  }
  Date currentDate6() {
      return new Date();
  }
  void checkClockDirection9() {
      long beforeRun = System.currentTimeMillis();
          // A reread of 9001 against beforeRun 9000 fails the first test; the else-if then
          // rereads, say 9002, fails equality, and the forward message prints.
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
  Date currentDate7() {
      return new Date();
  }
  /**
   * Wrapping turns the checked Exception into an unchecked one, so this void method compiles
   * without declaring throws Exception.
   */
  void throwWrappedFailure7() {
      try {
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
  void throwWrappedFailure8() {
      try {
          throw new Exception("Failed");
      }
      catch (Exception e) {
          throw new RuntimeException(e);
      }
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
  Date currentDate8() {
      return new Date();
  }
  Date currentDate9() {
      return new Date();
  }
  /**
   * Stack traces show the RuntimeException first, followed by a Caused by section for the original
   * Exception.
   */
  void throwWrappedFailure9() {
      try {
          throw new Exception("Failed");
      }
      catch (Exception e) {
          throw new RuntimeException(e);
      }
  }
  void checkClockDirection14() {
      long beforeRun = System.currentTimeMillis();
          // beforeRun is taken once before any comparison; every later comparison uses a newer
          // reading.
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
   * Has the shape of a main method but a different name, so it is not a program entry point.
   */
  public static void printGreeting6(String[] args) {
      System.out.println("Hello");
  }
  void throwWrappedFailure10() {
      try {
          throw new Exception("Failed");
      }
      catch (Exception e) {
          throw new RuntimeException(e);
      }
  }
  /**
   * Behaves like the other wrappers: it never produces a normal return.
   */
  void throwWrappedFailure11() {
      try {
          throw new Exception("Failed");
      }
      catch (Exception e) {
          throw new RuntimeException(e);
      }
  }
  public static void printGreeting7(String[] args) {
      System.out.println("Hello");
  }
  /**
   * i runs 0 through 9, ten iterations, and the body is empty, so the method has no observable
   * effect.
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
   * The loop variable is scoped to the for statement and is gone after it ends.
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
  /**
   * i=i+1 is the same step as i++; changing the bound 10 changes the iteration count one for one.
   */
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
  void runEmptyLoop12() {
      for (int i = 0;i<10;i=i+1) {
          // do nothing.
      }
  }
  void runEmptyLoop13() {
      for (int i = 0;i<10;i=i+1) {
          // do nothing.
      }
  }
  /**
   * Uses no fields and returns nothing, so calling it any number of times leaves all state
   * unchanged.
   */
  void runEmptyLoop14() {
      for (int i = 0;i<10;i=i+1) {
          // do nothing.
      }
  }
  void runEmptyLoop15() {
      for (int i = 0;i<10;i=i+1) {
          // do nothing.
      }
  }
  void runEmptyLoop16() {
      for (int i = 0;i<10;i=i+1) {
          // do nothing.
      }
  }
  void runEmptyLoop17() {
      for (int i = 0;i<10;i=i+1) {
          // do nothing.
      }
  }
  /**
   * The condition i<10 is evaluated eleven times: ten passes, then a final failing check when i
   * equals 10.
   */
  void runEmptyLoop18() {
      for (int i = 0;i<10;i=i+1) {
          // do nothing.
      }
  }
}
