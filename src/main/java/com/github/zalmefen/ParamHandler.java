/*
 * Adapters that move one Java type between JDBC and plain objects: get reads a column by its label
 * from a ResultSet, and set binds a value to a parameter index of a PreparedStatement. Each nested
 * class calls the typed JDBC getter or setter for its type, so a caller can pick one handler per
 * type and treat every value as Object when binding. The handlers hold no state.
 */
package com.github.zalmefen;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

interface ParamHandler<T> {
	T get(ResultSet rs, String colName) throws SQLException;

	/**
	 * The value arrives as Object and each implementation casts it to its own type, so passing a
	 * value of another type throws ClassCastException.
	 */
	void set(PreparedStatement ps, int paramIndex, Object param) throws SQLException;

	static class BigDecimalHandler implements ParamHandler<BigDecimal> {
		@Override
		public BigDecimal get(ResultSet rs, String colName) throws SQLException {
			return rs.getBigDecimal(colName);
		}

		@Override
		public void set(PreparedStatement ps, int paramIndex, Object param) throws SQLException {
			ps.setBigDecimal(paramIndex, (BigDecimal) param);
		}
	}

	static class BlobHandler implements ParamHandler<Blob> {
		@Override
		public Blob get(ResultSet rs, String colName) throws SQLException {
			return rs.getBlob(colName);
		}

		@Override
		public void set(PreparedStatement ps, int paramIndex, Object param) throws SQLException {
			ps.setBlob(paramIndex, (Blob) param);
		}
	}

	static class BooleanHandler implements ParamHandler<Boolean> {
		@Override
		public Boolean get(ResultSet rs, String colName) throws SQLException {
			// The primitive result is boxed, so an SQL NULL comes back as false rather than null;
			// the Byte, Double, Integer and Long handlers below likewise return zero for NULL.
			return rs.getBoolean(colName);
		}

		@Override
		public void set(PreparedStatement ps, int paramIndex, Object param) throws SQLException {
			// Unboxing the cast value means a null param throws NullPointerException here, as in
			// the other setters backed by primitives.
			ps.setBoolean(paramIndex, (Boolean) param);
		}
	}

	static class ByteHandler implements ParamHandler<Byte> {
		@Override
		public Byte get(ResultSet rs, String colName) throws SQLException {
			return rs.getByte(colName);
		}

		@Override
		public void set(PreparedStatement ps, int paramIndex, Object param) throws SQLException {
			ps.setByte(paramIndex, (Byte) param);
		}
	}

	static class DateHandler implements ParamHandler<Date> {
		@Override
		public Date get(ResultSet rs, String colName) throws SQLException {
			return rs.getDate(colName);
		}

		@Override
		public void set(PreparedStatement ps, int paramIndex, Object param) throws SQLException {
			ps.setDate(paramIndex, (Date) param);
		}
	}

	static class DoubleHandler implements ParamHandler<Double> {
		@Override
		public Double get(ResultSet rs, String colName) throws SQLException {
			return rs.getDouble(colName);
		}

		@Override
		public void set(PreparedStatement ps, int paramIndex, Object param) throws SQLException {
			ps.setDouble(paramIndex, (Double) param);
		}
	}

	static class IntHandler implements ParamHandler<Integer> {
		@Override
		public Integer get(ResultSet rs, String colName) throws SQLException {
			return rs.getInt(colName);
		}

		@Override
		public void set(PreparedStatement ps, int paramIndex, Object param) throws SQLException {
			ps.setInt(paramIndex, (Integer) param);
		}
	}

	static class LongHandler implements ParamHandler<Long> {
		@Override
		public Long get(ResultSet rs, String colName) throws SQLException {
			return rs.getLong(colName);
		}

		@Override
		public void set(PreparedStatement ps, int paramIndex, Object param) throws SQLException {
			ps.setLong(paramIndex, (Long) param);
		}
	}

	static class StringHandler implements ParamHandler<String> {
		@Override
		public String get(ResultSet rs, String colName) throws SQLException {
			return rs.getString(colName);
		}

		@Override
		public void set(PreparedStatement ps, int paramIndex, Object param) throws SQLException {
			ps.setString(paramIndex, (String) param);
		}
	}

	static class UUIDHandler implements ParamHandler<UUID> {
		@Override
		public UUID get(ResultSet rs, String colName) throws SQLException {
			// getObject returns whatever object the driver maps the column to; the cast succeeds
			// only when that is a UUID or null.
			return (UUID) rs.getObject(colName);
		}

		@Override
		public void set(PreparedStatement ps, int paramIndex, Object param) throws SQLException {
			// The value is bound without a cast, leaving the SQL type to the driver's mapping of
			// the object.
			ps.setObject(paramIndex, param);
		}
	}
}
