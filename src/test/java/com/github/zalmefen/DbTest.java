/*
 * Exercises the Db helper against an in-memory H2 database: it builds statements from SQL with
 * positional parameters and runs them with execute. Results are mapped with firstOf and listOf,
 * either to scalars or to objects whose public fields match the column names. JUnit builds a fresh
 * instance for each test, so the constructor creates PERSON, setup empties it, the test runs, and
 * close shuts the Db. Tests that need other tables create those tables themselves.
 */
package com.github.zalmefen;

import java.math.BigDecimal;
import java.security.InvalidParameterException;
import java.sql.Blob;
import java.sql.Date;
import java.util.List;
import java.util.UUID;

import javax.sql.rowset.serial.SerialBlob;

import org.h2.Driver;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class DbTest {

    public static class Person {
        public int age;
        public String name;
    }

    /**
     * One field per TYPED column, so a single SELECT * checks the mapping of every type used here
     * in one row.
     */
    public static class Typed {
        public BigDecimal amount;
        public Blob data;
        public boolean flag;
        public byte small;
        public Date born;
        public double ratio;
        public int num;
        public long big;
        public String name;
        public UUID uid;
    }

    Db db = Db.from("jdbc:h2:mem:tmp");
    Driver driver = new Driver();

    public DbTest() {
        this.db.stmt("CREATE TABLE IF NOT EXISTS PERSON(NAME VARCHAR, AGE INT)").execute();
    }

    private void insertPerson(String name, int age) {
        this.db.stmt("INSERT INTO PERSON VALUES(?, ?)", name, age).execute();
    }

    @Test
    public void count() {
        this.insertPerson("Alice", 34);
        this.insertPerson("Bob", 33);
        // firstOf with a primitive class still returns a boxed value, hence the intValue call.
        Assert.assertEquals(2, this.db
                .stmt("SELECT COUNT(*) FROM PERSON")
                .firstOf(int.class)
                .intValue());
    }

    @Test
    public void insert() {
        this.db.stmt("CREATE TABLE KEYED(ID INT AUTO_INCREMENT PRIMARY KEY, NAME VARCHAR)").execute();
        // The test expects execute to return the generated ID for a table with an auto-increment
        // key (1, 2, 3 here) and -1 for PERSON, which has no such key.
        Assert.assertEquals(1, this.db.stmt("INSERT INTO KEYED(NAME) VALUES(?)", "Alice").execute());
        Assert.assertEquals(2, this.db.stmt("INSERT INTO KEYED(NAME) VALUES(?)", "Bob").execute());
        // The cast passes one null argument rather than a null varargs array.
        Assert.assertEquals(3, this.db.stmt("INSERT INTO KEYED(NAME) VALUES(?)", (Object) null).execute());
        // Row 3 holds a SQL NULL name, so firstOf yields null here just as it does when no row
        // matches.
        Assert.assertNull(this.db.stmt("SELECT NAME FROM KEYED WHERE ID = ?", 3).firstOf(String.class));
        Assert.assertEquals(-1, this.db.stmt("INSERT INTO PERSON VALUES(?, ?)", "Alice", 34).execute());
    }

    @Test
    public void selectFirst() {
        this.insertPerson("Alice", 34);
        // Each selected column fills the public Person field of the same name.
        Person alice = this.db
                .stmt("SELECT NAME, AGE FROM PERSON WHERE AGE > ?", 20)
                .firstOf(Person.class);
        Assert.assertEquals("Alice", alice.name);
        Assert.assertEquals(34, alice.age);
    }

    @Test
    public void selectList() {
        this.insertPerson("Alice", 34);
        this.insertPerson("Bob", 33);

        List<Person> ps = this.db
                .stmt("SELECT NAME, AGE FROM PERSON WHERE AGE > ?", 20)
                .listOf(Person.class);

        // Both ages, 34 and 33, exceed 20, so both rows come back.
        Assert.assertEquals(2, ps.size());
    }

    @Before
    public void setup() {
        // Clears rows that may remain from earlier tests, so counts such as the 2 expected in
        // count hold.
        this.db.stmt("DELETE FROM PERSON").execute();
    }

    @After
    public void close() {
        this.db.close();
    }

    @Test
    public void everyType() throws Exception {
        UUID uid = UUID.randomUUID();
        this.db.stmt("CREATE TABLE TYPED(AMOUNT DECIMAL(10, 2), DATA BLOB, FLAG BOOLEAN, SMALL TINYINT, BORN DATE,"
                + " RATIO DOUBLE, NUM INT, BIG BIGINT, NAME VARCHAR, UID UUID)").execute();
        this.db.stmt("INSERT INTO TYPED VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new BigDecimal("1.25"),
                new SerialBlob(new byte[] { 1, 2, 3 }), true, (byte) 7, Date.valueOf("2020-02-29"), 0.5, 42,
                1L << 40, "Alice", uid).execute();
        Typed row = this.db.stmt("SELECT * FROM TYPED").firstOf(Typed.class);
        Assert.assertEquals(new BigDecimal("1.25"), row.amount);
        // JDBC blob positions start at 1, so this reads all three stored bytes.
        Assert.assertArrayEquals(new byte[] { 1, 2, 3 }, row.data.getBytes(1, (int) row.data.length()));
        Assert.assertTrue(row.flag);
        Assert.assertEquals(7, row.small);
        Assert.assertEquals(Date.valueOf("2020-02-29"), row.born);
        // A delta of 0 demands an exact match, which works because 0.5 is exactly representable as
        // a double.
        Assert.assertEquals(0.5, row.ratio, 0);
        Assert.assertEquals(42, row.num);
        // 1L << 40 is 1099511627776, beyond int range, so this checks that BIGINT fills a long
        // without truncation.
        Assert.assertEquals(1L << 40, row.big);
        Assert.assertEquals("Alice", row.name);
        Assert.assertEquals(uid, row.uid);
    }

    @Test
    public void noRow() {
        // PERSON is empty here, so firstOf gives null even for a primitive target, and listOf
        // gives an empty list.
        Assert.assertNull(this.db.stmt("SELECT AGE FROM PERSON").firstOf(int.class));
        Assert.assertNull(this.db.stmt("SELECT NAME, AGE FROM PERSON").firstOf(Person.class));
        Assert.assertTrue(this.db.stmt("SELECT NAME, AGE FROM PERSON").listOf(Person.class).isEmpty());
    }

    /**
     * A StringBuilder is not an accepted parameter type, and the test expects the statement to
     * reject it with InvalidParameterException.
     */
    @Test(expected = InvalidParameterException.class)
    public void unsupportedParam() {
        this.db.stmt("SELECT NAME FROM PERSON WHERE NAME = ?", new StringBuilder("Alice")).firstOf(String.class);
    }
}
