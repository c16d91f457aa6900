package com.vellalor.decibelmeter.ui.sample;

import java.util.Date;

/**
 * Standalone routines with no fields; each call is independent of the others.
 */
public class MiscSamples {

  /**
   * Never returns normally: the checked Exception is thrown and immediately converted.
   */
  void throwWrappedFailure1() {
      try {
          // Checked exception; without the catch below the method would need a throws clause.
          throw new Exception("Failed");
      }
      catch (Exception e) {
          // getMessage() on the wrapper gives "java.lang.Exception: Failed", while
          // getCause().getMessage() gives "Failed"; stack traces show both.
          throw new RuntimeException(e);
      }
  }
  /**
   * Each call allocates a new Date holding the current time in milliseconds; returned instances
   * are not shared.
   */
  Date currentDate1() {
      Date date = new Date();
      return date;
  }
  /**
   * Outcome depends on clock timing, not on inputs; any of the three messages may print.
   */
  void checkClockDirection1() {
      // Wall-clock milliseconds; a system time change between reads can make a later reading
      // smaller.
      long beforeRun = System.currentTimeMillis();
          // Reads the clock again; the else-if reads it a third time, so the branches do not test
          // the same value. Back-to-back reads in one millisecond take the middle branch.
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
   * Output is "Hello" plus a line separator regardless of args, which may be null.
   */
  public static void printGreeting1(String[] args) {
      String a = "Hello";
      System.out.println(a);
    }
  Date currentDate2() {
      Date date1 = new Date();
      return date1;
  }
  public static void printGreeting2(String[] args) {
      String b = "Hello";
      System.out.println(b);
  }
  /**
   * Same timing-dependent three-way check as checkClockDirection1.
   */
  void checkClockDirection2() {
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
  public static void printGreeting3(String[] args) {
      String b = "Hello";
      System.out.println(b);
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
  /**
   * Like throwWrappedFailure1, always throws a RuntimeException carrying the original as cause.
   */
  void throwWrappedFailure2() {
      try {
          throw new Exception("Failed");
      }
      catch (Exception e) {
          throw new RuntimeException(e);
      }
  }
  /**
   * Static; callable as MiscSamples.printGreeting4(null) with the same "Hello" output.
   */
  public static void printGreeting4(String[] args) {
      String c = "Hello";
      System.out.println(c);
  }
  public static void printGreeting5(String[] args) {
      String d = "Hello";
      System.out.println(d);
  }
  public static void printGreeting6(String[] args) {
      String f = "Hello";
      System.out.println(f);
  }
  /**
   * Returns a new Date built at call time; callers do not share instances.
   */
  Date currentDate3() {
      Date dateToday = new Date();
      return dateToday;
  }
  public static void printGreeting7(String[] args) {
      String g = "Hello";
      System.out.println(g);
  }
  Date currentDate4() {
      Date today1 = new Date();
      return today1;
  }
  /**
   * Same as checkClockDirection1: three separate clock reads, so results vary from run to run.
   */
  void checkClockDirection4() {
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
  void throwWrappedFailure3() {
      try {
          throw new Exception("Failed");
      }
      catch (Exception e) {
          throw new RuntimeException(e);
      }
  }
  /**
   * Prints "Hello" on its own line whatever args contains.
   */
  public static void printGreeting8(String[] args) {
      String h = "Hello";
      System.out.println(h);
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
   * New Date per call; the caller may change it freely.
   */
  Date currentDate5() {
      Date dateToday1 = new Date();
      return dateToday1;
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
      String i = "Hello";
      System.out.println(i);
  }
  Date currentDate6() {
      Date dateToday2 = new Date();
      return dateToday2;
  }
  /**
   * Same wrap-and-throw as throwWrappedFailure1; callers see only an unchecked exception.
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
  public static void printGreeting10(String[] args) {
      String k = "Hello";
      System.out.println(k);
  }
  Date currentDate7() {
      Date dateToday3 = new Date();
      return dateToday3;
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
      Date dateToday4 = new Date();
      return dateToday4;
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
      String m = "Hello";
      System.out.println(m);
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
      String p = "Hello";
      System.out.println(p);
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
      Date dateToday5 = new Date();
      return dateToday5;
  }
  /**
   * Same three-read comparison; no state is kept between calls.
   */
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
      String s = "Hello";
      System.out.println(s);
  }
  /**
   * Ten empty iterations, i 0 through 9; the method returns with no state changed.
   */
  void runEmptyLoop1() {
      // i is scoped to the loop; the bound 10 sets the count, and i<10 is evaluated 11 times
      // before exit.
      for (int i = 0;i<10;i=i+1) {
          // do nothing.
      }
  }
  /**
   * Same ten-iteration empty loop as runEmptyLoop1.
   */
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
  void runEmptyLoop12() {
      for (int i = 0;i<10;i=i+1) {
          // do nothing.
      }
  }
}
